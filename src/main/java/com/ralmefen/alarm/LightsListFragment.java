/*
 * Configures the shared RoomDevicesFragment list for lights by supplying its title string, its
 * analytics screen name, a non-alarm pager and the fixed room id 1.
 */
package com.ralmefen.alarm;

import com.ralmefen.R;
import com.ralmefen.fragments.RoomDevicesFragment;

public class LightsListFragment extends RoomDevicesFragment {


    @Override
    protected int getTitleResId() {
        return R.string.MAIN_VIEW_LIGHTS;
    }

    @Override
    public String getScreenName() {
        return "Lights (List)";
    }

    @Override
    public boolean isAlarmPager() {
        return false;
    }

    @Override
    public int getRoomId() {
        return 1;
    }
}
