// Stand-in for play-services-wearable's MessageEvent (see Wearable): a message as its receiver sees it.
package com.google.android.gms.wearable;

public final class MessageEvent {

    private final int requestId;
    private final String sourceNodeId;
    private final String path;
    private final byte[] data;

    MessageEvent(int requestId, String sourceNodeId, String path, byte[] data) {
        this.requestId = requestId;
        this.sourceNodeId = sourceNodeId;
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MessageEvent{" + requestId + ", " + path + " from " + sourceNodeId + ", " + (data == null ? 0 : data.length) + " bytes}";
    }
}
