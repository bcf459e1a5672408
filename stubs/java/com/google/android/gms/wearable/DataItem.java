// Stand-in for play-services-wearable's DataItem (see Wearable): a stored item, wear://<node>/<path>.
package com.google.android.gms.wearable;

import android.net.Uri;

public final class DataItem {

    private final Uri uri;
    private final DataMap dataMap;

    DataItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }

    DataMap dataMap() {
        return dataMap;
    }

    @Override
    public String toString() {
        return "DataItem{" + uri + ", " + dataMap + "}";
    }
}
