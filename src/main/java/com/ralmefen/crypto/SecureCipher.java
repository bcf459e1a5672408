/*
 * Implements StringCipher by passing every call to a KeyCipher that CipherFactory picks from the
 * running SDK level. The alias name goes to the factory, and setListener forwards the key-loss
 * callback to the chosen cipher.
 */
package com.ralmefen.crypto;

import android.content.Context;
import android.os.Build;

import com.ralmefen.crypto.impl.CipherFactory;
import com.ralmefen.crypto.impl.KeyCipher;

public class SecureCipher implements StringCipher {

    private KeyCipher cipher;

    public SecureCipher(Context context, String aliasName) {
        cipher = CipherFactory.create(context, aliasName, Build.VERSION.SDK_INT);
    }

    @Override
    public String decrypt(String data) {
        return cipher.decrypt(data);
    }

    @Override
    public String encrypt(String data) {
        return cipher.encrypt(data);
    }

    public void setListener(KeyLostListener keyLostListener) {
        cipher.setListener(keyLostListener);
    }

}
