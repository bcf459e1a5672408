/*
 * Encrypts strings with a random AES key that is itself encrypted by an RSA key pair in the
 * Android keystore. The wrapped AES key is stored as Base64 in shared preferences under a name
 * built from the alias. Each encrypt or decrypt call unwraps it with the private key and runs
 * AES/ECB/PKCS7Padding through the BC provider. When the key pair is gone, the stored wrapped key
 * is deleted, the listener is told and the call returns null.
 */
package com.ralmefen.crypto.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import com.ralmefen.crypto.KeyLostListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

class RsaKeyStoreCipher implements KeyCipher {

    private final Context context;
    private KeyStore keyStore;
    private final String alias;
    private KeyLostListener listener;

    /**
     * Order matters: the key pair must exist before storeWrappedKey, since wrapping uses its
     * public key. Failures are only logged, so later calls may fail and return null.
     */
    RsaKeyStoreCipher(Context context, String aliasName) {
        this.context = context;
        this.alias = aliasName;
        try {
            initKeyPair();
            storeWrappedKey();
        } catch (Exception e) {
            Log.e("FibCipher", "initializing KeyStore ", e);
        }
    }

    /**
     * The key pair is generated only when the alias is absent, with a self-signed certificate
     * valid from now for 20 years and serial number 1.
     */
    private void initKeyPair() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        if (!keyStore.containsAlias(alias)) {
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, 20);

            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(this.context)
                    .setAlias(alias)
                    .setSubject(new X500Principal("CN=Sample Name, O=Android Authority"))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();

            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            generator.initialize(spec);
            generator.generateKeyPair();
        }
    }

    // The AES key is random, wrapped with the RSA key pair and kept in shared preferences.
    private void storeWrappedKey() throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("SHARED_PREFENCE_NAME", Context.MODE_PRIVATE);
        String s = sharedPreferences.getString(wrappedKeyName(), null);
        // A new AES key is created only when none is stored, so later instances reuse the same key
        // and can decrypt earlier output.
        if (s == null) {
            byte[] aesKey = new byte[16];
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.nextBytes(aesKey);
            String encryptedKeyB64 = Base64.encodeToString(rsaEncrypt(aesKey), Base64.DEFAULT);
            sharedPreferences.edit().putString(wrappedKeyName(), encryptedKeyB64).apply();
        }
    }

    /**
     * Builds a per-alias name, so several aliases keep separate wrapped keys in the same
     * preferences file.
     */
    private String wrappedKeyName() {
        return "ENCRYPTED_KEY" + this.alias;
    }

    /**
     * Encrypts with the certificate's public key. close() is what runs the final cipher step, so
     * without it the output stream would stay empty.
     */
    private byte[] rsaEncrypt(byte[] key) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(alias, null);

        Cipher cipher = rsaCipher();
        cipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
        cipherOutputStream.write(key);
        cipherOutputStream.close();

        return outputStream.toByteArray();
    }

    /**
     * Picks the provider by SDK level. Any lookup failure becomes a RuntimeException without a
     * cause, which the callers' catch blocks turn into a logged null.
     */
    private Cipher rsaCipher() {
        try {
            if (Build.VERSION.SDK_INT < 23) {
                return Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
            } else
                return Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround");
        } catch (Exception e) {
            throw new RuntimeException("getCipher: Failed to get an instance of Cipher");
        }
    }

    /**
     * The string is built with the platform default charset, matching data.getBytes() in encrypt
     * on the same device.
     */
    @Override
    public String decrypt(String encryptedData) {
        String decryptedString;
        try {
            checkKeyExists();
            byte[] decodedData = Base64.decode(encryptedData.getBytes(), Base64.DEFAULT);
            byte[] decrypted = aesDecrypt(context, decodedData);
            decryptedString = new String(decrypted);
            return decryptedString;
        } catch (Exception e) {
            Log.e("FibCipher", "decryptString ", e);
        }
        return null;
    }

    /**
     * Deleting the wrapped key lets the next constructor store a new AES key for the new key pair.
     * Data encrypted with the old key can no longer be decrypted. If no listener was set, the call
     * on null throws after the removal.
     */
    private void checkKeyExists() throws Exception {
        if (!keyStore.containsAlias(alias)) {
            context.getSharedPreferences("SHARED_PREFENCE_NAME", Context.MODE_PRIVATE).edit().remove(wrappedKeyName()).apply();
            listener.onKeyLost();
            throw new Exception("Key not found, possible screen lock change");
        }
    }

    /**
     * The AES key is unwrapped from preferences with an RSA decryption on every call; it is never
     * cached.
     */
    private byte[] aesDecrypt(Context context, byte[] encryptedData) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
        cipher.init(Cipher.DECRYPT_MODE, unwrapAesKey(context));
        return cipher.doFinal(encryptedData);
    }

    /**
     * If no wrapped key is stored, the null string makes Base64.decode throw, and encrypt or
     * decrypt then returns null.
     */
    private Key unwrapAesKey(Context context) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        String b64EncryptedAesKey = context.getSharedPreferences("SHARED_PREFENCE_NAME", Context.MODE_PRIVATE).getString(wrappedKeyName(), null);
        byte[] encryptedAesKey = Base64.decode(b64EncryptedAesKey, Base64.DEFAULT);
        byte[] decryptedKey = rsaDecrypt(encryptedAesKey);
        return new SecretKeySpec(decryptedKey, "AES");
    }

    /**
     * Reads the stream one byte at a time until -1 and then copies the bytes into an array. For
     * the wrapped 16-byte AES key, this yields 16 bytes.
     */
    private byte[] rsaDecrypt(byte[] encryptedData) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)this.keyStore.getEntry(this.alias, null);
        Cipher cipher = rsaCipher();
        cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

        CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(encryptedData), cipher);

        ArrayList<Byte> decodedBytes = new ArrayList<>();

        int nextByte;
        while((nextByte = cipherInputStream.read()) != -1) {
            decodedBytes.add((byte)nextByte);
        }

        byte[] decodedData = new byte[decodedBytes.size()];

        for(int i = 0; i < decodedData.length; ++i) {
            decodedData[i] = decodedBytes.get(i);
        }

        return decodedData;
    }

    @Override
    public String encrypt(String data) {
        String encryptedData;
        try {
            checkKeyExists();
            encryptedData = aesEncrypt(context, data.getBytes());
            return encryptedData;
        } catch (Exception e) {
            Log.e("FibCipher", "encryptString ", e);
        }
        return null;
    }

    /**
     * PKCS7 pads to whole 16-byte blocks, so 5 input bytes give 16 ciphertext bytes and 16 input
     * bytes give 32.
     */
    private String aesEncrypt(Context context, byte[] data) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, unwrapAesKey(context));
        byte[] encryptedData = cipher.doFinal(data);
        return Base64.encodeToString(encryptedData, Base64.DEFAULT);
    }

    @Override
    public void setListener(KeyLostListener listener) {
        this.listener = listener;
    }
}
