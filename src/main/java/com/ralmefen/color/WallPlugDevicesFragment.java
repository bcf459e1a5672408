/*
 * Takes all behavior from WallPlugFragment, overriding only the screen name and device index 11.
 */
package com.ralmefen.color;

import com.ralmefen.alarm.WallPlugFragment;

public class WallPlugDevicesFragment extends WallPlugFragment {

    @Override
    public String getScreenName() {
        return "WallPlug (Devices)";
    }

    @Override
    public int getDeviceIndex() {
        return 11;
    }
}
