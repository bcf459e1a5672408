// Stand-in for play-services-wearable's DataMap (see Wearable): the keyed content of a data item.
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public final class DataMap {

    private final Map<String, Object> values = new HashMap<>();

    public DataMap() {
    }

    /** A copy, so an item that was put does not change when its request is edited later. */
    DataMap(DataMap source) {
        values.putAll(source.values);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    /** Null when the key is absent or holds something else. */
    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public void putAsset(String key, Asset asset) {
        values.put(key, asset);
    }

    /** Null when the key is absent or holds something else. */
    public Asset getAsset(String key) {
        Object value = values.get(key);
        return value instanceof Asset ? (Asset) value : null;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
