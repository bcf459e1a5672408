/*
 * Configures the shared RoomDevicesFragment list for motion sensors by supplying its title string,
 * its analytics screen name, a non-alarm pager and the fixed room id 9.
 */
package com.ralmefen.alarm;

import com.ralmefen.R;
import com.ralmefen.fragments.RoomDevicesFragment;

public class MotionSensorsListFragment extends RoomDevicesFragment {

    @Override
    protected int getTitleResId() {
        return R.string.motion_sensors;
    }

    @Override
    public String getScreenName() {
        return "Motion sensors (List)";
    }

    @Override
    public boolean isAlarmPager() {
        return false;
    }

    @Override
    public int getRoomId() {
        return 9;
    }
}
