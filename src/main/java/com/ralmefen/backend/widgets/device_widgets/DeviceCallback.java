/*
 * Receives a device fetch's result: the parsed Device or the ApiException that ended it.
 */
package com.ralmefen.backend.widgets.device_widgets;

import com.ralmefen.backend.model.Device;
import com.ralmefen.command.listeners.ApiException;

public interface DeviceCallback {
    void onDeviceLoaded(Device device);
    void onDeviceError(ApiException e);
}
