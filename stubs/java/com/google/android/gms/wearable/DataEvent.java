// Stand-in for play-services-wearable's DataEvent (see Wearable): a data item that changed.
package com.google.android.gms.wearable;

public final class DataEvent {

    public static final int TYPE_CHANGED = 1;

    private final int type;
    private final DataItem dataItem;

    DataEvent(int type, DataItem dataItem) {
        this.type = type;
        this.dataItem = dataItem;
    }

    public int getType() {
        return type;
    }

    public DataItem getDataItem() {
        return dataItem;
    }

    @Override
    public String toString() {
        return "DataEvent{" + (type == TYPE_CHANGED ? "changed" : "deleted") + ", " + dataItem.getUri() + "}";
    }
}
