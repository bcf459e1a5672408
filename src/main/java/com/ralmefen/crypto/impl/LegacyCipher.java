/*
 * Encrypts and decrypts strings with AES using a key derived from the string passed in, without
 * the keystore. Both directions hash the string's UTF-8 bytes with SHA-1, keep the first 16 of the
 * 20 digest bytes as an AES-128 key and use the provider's default mode for plain "AES". Results
 * are Base64 with flags 0. The listed checked exceptions are logged and give null, while runtime
 * errors such as invalid Base64 propagate.
 */
package com.ralmefen.crypto.impl;

import android.util.Base64;
import android.util.Log;

import com.ralmefen.crypto.KeyLostListener;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

class LegacyCipher implements KeyCipher {

    /**
     * Passphrase string the AES key is derived from on every call; it is never stored as key
     * bytes.
     */
    private final String key;

    LegacyCipher(String key) {
        this.key = key;
    }

    @Override
    public String decrypt(String encryptedData) {
        return decryptAes(encryptedData);
    }

    private String decryptAes(final String encryptedData) {
        String decryptedData = null;
        try {
            byte[] bytes = key.getBytes("UTF-8");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            byte[] array = messageDigest.digest(bytes);
            // SHA-1 yields 20 bytes, and copyOf keeps bytes 0 to 15 to form a 128-bit key.
            byte[] secretKey = Arrays.copyOf(array, 16);

            byte[] encrypted = Base64.decode(encryptedData, 0);
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey, "AES"));

            byte[] decryptedBytes = cipher.doFinal(encrypted);
            decryptedData = new String(decryptedBytes, "UTF-8");

        } catch (final UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException e) {
            Log.e("ContentValues", "", e);
        }
        return decryptedData;
    }

    @Override
    public String encrypt(String data) {
        return encryptAes(data);
    }

    /**
     * Mirrors decryptAes with the same key derivation, so a value encrypted here decrypts there
     * only with the same string.
     */
    private String encryptAes(final String data) {
        String encryptedData = null;
        try {
            byte[] bytes = key.getBytes("UTF-8");

            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            byte[] key = messageDigest.digest(bytes);

            byte[] secretKey = Arrays.copyOf(key, 16);

            byte[] bytes1 = data.getBytes("UTF-8");

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey, "AES"));
            byte[] encrypted = cipher.doFinal(bytes1);

            encryptedData = Base64.encodeToString(encrypted, 0);
        } catch (final UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException e) {
            Log.e("ContentValues", "", e);
        }
        return encryptedData;
    }

    /**
     * Has no keystore key to lose, so the listener is ignored.
     */
    @Override
    public void setListener(KeyLostListener listener) {
    }
}
