/*
 * Keeps secrets for each service as one JSON map of strings in the preference "P_SERVICE_KEY". Map
 * keys have the form serviceType_key. Every read reloads and parses the whole map. A put loads the
 * map, changes one entry and writes the whole map back through putEncryptedHcSystem.
 */
package com.ralmefen.backend.helpers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.commons.json.GsonProvider;
import com.google.gson.reflect.TypeToken;

public class ServiceKeyStore {

    Prefs preferences;

    public ServiceKeyStore() {
        preferences = ServiceLocator.getInstance().getPrefs();
    }

    public boolean hasServiceKey(String serviceType, String key) {
        String serviceKey = getServiceKey(serviceType, key);
        // A stored empty string counts as no key, the same as a missing entry.
        return serviceKey != null && serviceKey.length() > 0;
    }

    public String getServiceKey(String serviceType, String key) {
        String serviceKey;

        Map<String, String> keys = loadServiceKeys();
        serviceKey = keys.get(buildKey(serviceType, key));

        return serviceKey;
    }

    @SuppressWarnings("serial")
    private Map<String, String> loadServiceKeys() {
        // The anonymous TypeToken subclass captures Map<String, String>, a type that erasure would
        // lose, so Gson builds a map of strings.
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        String json = preferences.getHcSystemOrDefault("P_SERVICE_KEY", "");
        Map<String, String> keys = GsonProvider.getGson().fromJson(json, type);
        // A null parse result becomes a new empty map, so callers can always look up and put
        // entries without a null check.
        return keys == null ? new HashMap<String, String>() : keys;
    }

    private String buildKey(String serviceType, String key) {
        // For example, service "light" and key "token" give "light_token".
        return String.format("%s_%s", serviceType, key);
    }

    public void putServiceKey(String serviceType, String key, String value) {
        String mapKey = buildKey(serviceType, key);

        Map<String, String> keys = loadServiceKeys();
        keys.put(mapKey, value);
        String json = GsonProvider.getGson().toJson(keys);

        preferences.putEncryptedHcSystem("P_SERVICE_KEY", json);
    }

}
