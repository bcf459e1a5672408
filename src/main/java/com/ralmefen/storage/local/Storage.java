package com.ralmefen.storage.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralmefen.storage.KeyValueStore;

/**
 * KeyValueStore on the app-private shared preferences file "ralmefen_id_storage". It holds the
 * OAuth client key and secret and the saved cloud nodes. Values written with putString are read
 * back with getString as well as with getSecureString: the file is private to the app, so the
 * stored session is reloaded on the next start.
 */
public class Storage implements KeyValueStore {
    private static final String FILE_NAME = "ralmefen_id_storage";

    private final SharedPreferences preferences;

    public Storage(Context context) {
        this.preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public String getSecureString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
