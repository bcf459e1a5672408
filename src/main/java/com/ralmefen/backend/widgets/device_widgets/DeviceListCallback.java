/*
 * Receives a fetched device list; the selection fragment treats onEmpty as a failed download.
 */
package com.ralmefen.backend.widgets.device_widgets;

import com.ralmefen.backend.model.Device;

import java.util.List;

public interface DeviceListCallback {
    public void onLoaded(List<Device> devices);

    public void onEmpty();
}
