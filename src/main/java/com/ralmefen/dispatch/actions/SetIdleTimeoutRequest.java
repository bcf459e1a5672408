package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

/**
 * Sets a device's idle timeout, in seconds.
 */
public class SetIdleTimeoutRequest implements Request2<String> {
    private int deviceId;
    private int timeout;

    public SetIdleTimeoutRequest(int deviceId, int timeout) {
        this.deviceId = deviceId;
        this.timeout = timeout;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getTimeout() {
        return timeout;
    }
}
