/*
 * Supplies the screen title "WallPlug (Rooms)" and device index 3 to the WallPlugFragment base.
 */
package com.ralmefen.color;

import com.ralmefen.alarm.WallPlugFragment;

public class WallPlugRooms extends WallPlugFragment {

    @Override
    public String getScreenName() {
        return "WallPlug (Rooms)";
    }

    @Override
    public int getDeviceIndex() {
        return 3;
    }
}
