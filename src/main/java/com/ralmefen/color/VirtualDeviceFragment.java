/*
 * Uses AbstractVirtualDeviceFragment unchanged, giving only a screen name and device index 12.
 */
package com.ralmefen.color;

public class VirtualDeviceFragment extends AbstractVirtualDeviceFragment {

    @Override
    public String getScreenName() {
        return "Virtual device";
    }

    @Override
    public int getDeviceIndex() {
        return 12;
    }
}
