/*
 * Chooses a KeyCipher by SDK level: below API 18 a LegacyCipher keyed from the string, below API
 * 23 an RSA-wrapped keystore cipher, and otherwise an AES-GCM keystore cipher.
 */
package com.ralmefen.crypto.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

public class CipherFactory {
    @SuppressLint("NewApi")
    public static KeyCipher create(Context context, String secret, int versionCode) {
        if(versionCode < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return new LegacyCipher(secret);
        }

        if(versionCode < Build.VERSION_CODES.M)
            return new RsaKeyStoreCipher(context, secret);
        else
            return new GcmKeyStoreCipher(secret);
    }
}
