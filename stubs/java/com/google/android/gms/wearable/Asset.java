// Stand-in for play-services-wearable's Asset (see Wearable): a blob sent along with a data item.
package com.google.android.gms.wearable;

import java.util.Arrays;

public final class Asset {

    private final byte[] data;

    private Asset(byte[] data) {
        this.data = data;
    }

    public static Asset createFromBytes(byte[] assetData) {
        if (assetData == null) {
            throw new IllegalArgumentException("Asset data cannot be null");
        }
        return new Asset(Arrays.copyOf(assetData, assetData.length));
    }

    /** The content, read by DataApi.getFdForAsset. */
    byte[] content() {
        return data;
    }

    @Override
    public String toString() {
        return "Asset[" + data.length + " bytes]";
    }
}
