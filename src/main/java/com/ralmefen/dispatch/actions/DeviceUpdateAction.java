package com.ralmefen.dispatch.actions;

import com.google.gson.annotations.SerializedName;
import com.ralmefen.command.Request2;

/**
 * Moves a device to another room. The whole object is the request body, so only roomID is
 * serialised; the device id goes into the path.
 */
public class DeviceUpdateAction implements Request2<String> {
    @SerializedName("roomID")
    private int roomId;
    private transient Integer id;

    public DeviceUpdateAction(int roomId, Integer id) {
        this.roomId = roomId;
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public int getRoomId() {
        return roomId;
    }
}
