package com.ralmefen.commons.json;

import com.google.gson.Gson;

/**
 * The one Gson instance of the app. Gson is thread-safe, so every caller shares it; it uses the
 * default settings (transient fields are skipped, nulls are left out).
 */
public class GsonProvider {
    private static Gson gson;

    private GsonProvider() {
    }

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Same instance as getGson.
     */
    public static Gson getInstance() {
        return getGson();
    }
}
