/*
 * Takes all behavior from WallPlugFragment, overriding only the screen name and device index 1.
 */
package com.ralmefen.color;

import com.ralmefen.alarm.WallPlugFragment;

public class WallPlugLightsFragment extends WallPlugFragment {

    @Override
    public String getScreenName() {
        return "WallPlug (Lights)";
    }

    @Override
    public int getDeviceIndex() {
        return 1;
    }
}
