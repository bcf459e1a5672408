package com.ralmefen.backend.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.ralmefen.crypto.impl.CipherFactory;
import com.ralmefen.crypto.impl.KeyCipher;

import java.util.Set;

/**
 * Legacy view of a SharedPreferences file whose string values are stored encrypted with the
 * pre-keystore AES cipher. Keys stay plain. Only strings are encrypted; the editor passes every
 * other type through unchanged.
 */
public class EncryptedPreferences {

    private final SharedPreferences preferences;
    private final KeyCipher cipher;

    public EncryptedPreferences(Context context, SharedPreferences preferences) {
        this.preferences = preferences;
        this.cipher = CipherFactory.create(context, legacySecret(context), Build.VERSION_CODES.JELLY_BEAN);
    }

    // The key material is tied to this app on this device, so values written by an earlier run
    // stay readable.
    @SuppressLint("HardwareIds")
    private static String legacySecret(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return context.getPackageName() + (androidId == null ? "" : androidId);
    }

    /**
     * A missing value, or one that cannot be decrypted, gives defaultValue.
     */
    public String getString(String key, String defaultValue) {
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return defaultValue;
        }
        try {
            String value = cipher.decrypt(stored);
            return value == null ? defaultValue : value;
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    public SharedPreferences.Editor editor() {
        return new Editor(preferences.edit());
    }

    private class Editor implements SharedPreferences.Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            editor.putString(key, value == null ? null : cipher.encrypt(value));
            return this;
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            editor.putStringSet(key, values);
            return this;
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            editor.putLong(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            editor.putFloat(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            editor.remove(key);
            return this;
        }

        @Override
        public SharedPreferences.Editor clear() {
            editor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return editor.commit();
        }

        @Override
        public void apply() {
            editor.apply();
        }
    }
}
