/*
 * Internal cipher contract that adds a hook for reporting a lost keystore key.
 */
package com.ralmefen.crypto.impl;

import com.ralmefen.crypto.KeyLostListener;

public interface KeyCipher {
    String decrypt(String encryptedData);
    String encrypt(String data);

    void setListener(KeyLostListener listener);
}
