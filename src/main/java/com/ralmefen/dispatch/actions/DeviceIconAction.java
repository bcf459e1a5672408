package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.PlaceholderResult;

/**
 * Sets the icon of one device.
 */
public class DeviceIconAction implements Request2<PlaceholderResult> {
    private int deviceId;
    private int iconId;

    public DeviceIconAction(int deviceId, int iconId) {
        this.deviceId = deviceId;
        this.iconId = iconId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getIconId() {
        return iconId;
    }
}
