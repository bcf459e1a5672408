/*
 * Configures the shared RoomDevicesFragment list for climate by supplying its title string, its
 * analytics screen name, a non-alarm pager and the fixed room id 2.
 */
package com.ralmefen.alarm;

import com.ralmefen.R;
import com.ralmefen.fragments.RoomDevicesFragment;

public class ClimateListFragment extends RoomDevicesFragment {

    @Override
    protected int getTitleResId() {
        return R.string.MAIN_VIEW_CLIMATE;
    }

    @Override
    public String getScreenName() {
        return "Climate (List)";
    }

    @Override
    public boolean isAlarmPager() {
        return false;
    }

    @Override
    public int getRoomId() {
        return 2;
    }
}
