package com.ralmefen.storage;

/**
 * String settings store used by the cloud account code (CloudPrefs). getSecureString reads the
 * values written by putString.
 */
public interface KeyValueStore {
    String getString(String key, String defaultValue);

    String getSecureString(String key, String defaultValue);

    void putString(String key, String value);
}
