/*
 * Uses AbstractVirtualDeviceFragment unchanged except for its screen name and device index 11.
 */
package com.ralmefen.color;

public class VirtualDevicesFragment extends AbstractVirtualDeviceFragment {

    @Override
    public String getScreenName() {
        return "Virtual devices (Devices)";
    }

    @Override
    public int getDeviceIndex() {
        return 11;
    }
}
