/*
 * Takes all behavior from WallPlugFragment, overriding only the screen name and device index 5.
 */
package com.ralmefen.color;

import com.ralmefen.alarm.WallPlugFragment;

public class WallPlugGardenFragment extends WallPlugFragment {

    @Override
    public String getScreenName() {
        return "WallPlug (Garden)";
    }

    @Override
    public int getDeviceIndex() {
        return 5;
    }
}
