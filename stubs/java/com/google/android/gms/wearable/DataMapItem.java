// Stand-in for play-services-wearable's DataMapItem (see Wearable): a data item read as a DataMap.
package com.google.android.gms.wearable;

public final class DataMapItem {

    private final DataMap dataMap;

    private DataMapItem(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    /** Each call gives its own copy of the item's map. */
    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(new DataMap(dataItem.dataMap()));
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
