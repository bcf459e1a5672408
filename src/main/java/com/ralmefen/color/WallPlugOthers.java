/*
 * Supplies the screen title "WallPlug (Others)" and device index 8 to the WallPlugFragment base.
 */
package com.ralmefen.color;

import com.ralmefen.alarm.WallPlugFragment;

public class WallPlugOthers extends WallPlugFragment {

    @Override
    public String getScreenName() {
        return "WallPlug (Others)";
    }

    @Override
    public int getDeviceIndex() {
        return 8;
    }
}
