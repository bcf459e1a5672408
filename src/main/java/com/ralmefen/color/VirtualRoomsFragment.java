/*
 * Uses AbstractVirtualDeviceFragment unchanged except for its screen name and device index 3.
 */
package com.ralmefen.color;

public class VirtualRoomsFragment extends AbstractVirtualDeviceFragment {

    @Override
    public String getScreenName() {
        return "Virtual devices (Rooms)";
    }

    @Override
    public int getDeviceIndex() {
        return 3;
    }
}
