// Stand-in for play-services-wearable's PutDataMapRequest (see Wearable): builds a data item from a DataMap.
package com.google.android.gms.wearable;

public final class PutDataMapRequest {

    private final String path;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    /** The path must start with a single "/", as in "/IMAGE_PATH". */
    public static PutDataMapRequest create(String path) {
        if (path == null || !path.startsWith("/") || path.startsWith("//")) {
            throw new IllegalArgumentException("A data item path must start with a single /: " + path);
        }
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    /** Takes a snapshot of the map as it is now. */
    public PutDataRequest asPutDataRequest() {
        return new PutDataRequest(path, new DataMap(dataMap));
    }
}
