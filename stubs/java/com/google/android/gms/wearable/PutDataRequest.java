// Stand-in for play-services-wearable's PutDataRequest (see Wearable): an item ready for DataApi.putDataItem.
package com.google.android.gms.wearable;

public final class PutDataRequest {

    private final String path;
    private final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    String path() {
        return path;
    }

    DataMap dataMap() {
        return dataMap;
    }
}
