/*
 * String-to-string encryption contract, implemented here by SecureCipher.
 */
package com.ralmefen.crypto;

public interface StringCipher {
    String decrypt(String encryptedData);
    String encrypt(String data);
}
