/*
 * Encrypts and decrypts strings with an AES key held in the Android keystore under the given
 * alias, using GCM with a 128-bit tag. The constructor creates the key if the alias is absent, and
 * encrypt and decrypt first check that the key still exists, notify the KeyLostListener and fail
 * if it does not. Encrypted output is Base64 of a length byte, the IV and the ciphertext with its
 * tag, and decrypt reads that layout before falling back to the whole buffer. Every failure is
 * logged and returned as null.
 */
package com.ralmefen.crypto.impl;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import com.ralmefen.crypto.KeyLostListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;

class GcmKeyStoreCipher implements KeyCipher {

    private KeyStore keyStore;
    private final String alias;
    private KeyLostListener listener;

    /**
     * A failure here is only logged. If keyStore was never assigned, later calls fail inside their
     * own try blocks and return null.
     */
    GcmKeyStoreCipher(String aliasName) {
        this.alias = aliasName;
        try {
            initKey();
        } catch (Exception e) {
            Log.e("FibCipher", "initializing KeyStore", e);
        }
    }

    /**
     * The key is generated only when the alias is missing, so an existing key is reused by later
     * instances. Randomized encryption is switched off in the key spec.
     */
    private void initKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        if (!keyStore.containsAlias(alias)) {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            generator.init(
                    new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .setRandomizedEncryptionRequired(false)
                            .build());

            generator.generateKey();
        }
    }

    /**
     * Returns null on any failure, including a lost key, a bad tag or malformed Base64.
     */
    @Override
    public String decrypt(String encryptedData) {
        String decryptedString;
        try {
            checkKeyExists();
            decryptedString = decryptGcm(encryptedData);
            return decryptedString;
        } catch (Exception e) {
            Log.e("FibCipher", "decryptString", e);
            return null;
        }
    }

    /**
     * If no listener was set, the call on null throws, so the method still fails but nobody is
     * notified.
     */
    private void checkKeyExists() throws Exception {
        if (!keyStore.containsAlias(alias)) {
            listener.onKeyLost();
            throw new Exception("Key not found, possible screen lock change");
        }
    }

    /**
     * Expected layout: byte 0 holds the IV length, then the IV, then the ciphertext and a 16-byte
     * tag. For a 12-byte IV, the input must be at least 1 + 12 + 16 = 29 bytes to try that path.
     * Empty input gives ivLength 0 and goes straight to the fallback. Only tag and parameter
     * errors fall through, and other exceptions propagate.
     */
    private String decryptGcm(String encryptedData) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] decodedData = Base64.decode(encryptedData, Base64.DEFAULT);

        // Masking with 0xFF reads the length byte as unsigned, 0 to 255, matching the byte cast in
        // encryptGcm.
        int ivLength = decodedData.length > 0 ? decodedData[0] & 0xFF : 0;
        if (ivLength > 0 && decodedData.length >= 1 + ivLength + 16) {
            try {
                byte[] decrypted = gcmDecrypt(new GCMParameterSpec(128, decodedData, 1, ivLength),
                        decodedData, 1 + ivLength, decodedData.length - 1 - ivLength);
                return new String(decrypted, "UTF-8");
            } catch (BadPaddingException | InvalidAlgorithmParameterException e) {
                // Older values carry no IV prefix.
            }
        }

        // Whole-buffer fallback with a constant IV taken from the string's bytes. If this fails
        // too, the exception reaches decrypt, which returns null.
        byte[] decrypted = gcmDecrypt(new GCMParameterSpec(128, "fixed_direct".getBytes()),
                decodedData, 0, decodedData.length);
        return new String(decrypted, "UTF-8");
    }

    /**
     * doFinal checks the 128-bit tag and throws AEADBadTagException, a BadPaddingException, on a
     * mismatch, which is what decryptGcm catches to try its fallback.
     */
    private byte[] gcmDecrypt(GCMParameterSpec spec, byte[] data, int offset, int length) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, keyStore.getKey(alias, null), spec);
        return cipher.doFinal(data, offset, length);
    }

    @Override
    public String encrypt(String data) {
        String encryptedData;
        try {
            checkKeyExists();
            encryptedData = encryptGcm(data);
            return encryptedData;
        } catch (Exception e) {
            Log.e("FibCipher", "encryptString", e);
        }
        return null;
    }

    /**
     * No IV is passed, so the keystore generates one and getIV returns it. For example, a 12-byte
     * IV and 5 bytes of UTF-8 give 5 + 16 = 21 ciphertext bytes and an output of 1 + 12 + 21 = 34
     * bytes before Base64.
     */
    private String encryptGcm(String data) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] dataToEncrypt = data.getBytes("UTF-8");

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keyStore.getKey(alias, null));
        byte[] iv = cipher.getIV();
        byte[] encryptedData = cipher.doFinal(dataToEncrypt);

        byte[] output = new byte[1 + iv.length + encryptedData.length];
        // The cast limits the recorded IV length to one byte, which decryptGcm reads back as an
        // unsigned value.
        output[0] = (byte) iv.length;
        System.arraycopy(iv, 0, output, 1, iv.length);
        System.arraycopy(encryptedData, 0, output, 1 + iv.length, encryptedData.length);

        return Base64.encodeToString(output, Base64.DEFAULT);
    }

    @Override
    public void setListener(KeyLostListener listener) {
        this.listener = listener;
    }
}
