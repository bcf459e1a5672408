/*
 * Configures the shared RoomDevicesFragment list for door and window sensors by supplying its
 * title string, its screen name, a non-alarm pager and the fixed room id 6.
 */
package com.ralmefen.alarm;

import com.ralmefen.R;
import com.ralmefen.fragments.RoomDevicesFragment;

public class DoorWindowSensorListFragment extends RoomDevicesFragment {

    @Override
    protected int getTitleResId() {
        return R.string.EQUIPMENT_VIEW_DOORS_AND_WINDOWS;
    }

    @Override
    public String getScreenName() {
        return "Door window sensor (List)";
    }

    @Override
    public boolean isAlarmPager() {
        return false;
    }

    @Override
    public int getRoomId() {
        return 6;
    }
}
