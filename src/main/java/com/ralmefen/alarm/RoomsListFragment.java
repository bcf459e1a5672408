/*
 * Configures the shared RoomDevicesFragment list for rooms by supplying its title string, its
 * analytics screen name, a non-alarm pager and the fixed room id 3.
 */
package com.ralmefen.alarm;

import com.ralmefen.R;
import com.ralmefen.fragments.RoomDevicesFragment;

public class RoomsListFragment extends RoomDevicesFragment {

    @Override
    protected int getTitleResId() {
        return R.string.MAIN_VIEW_ROOMS;
    }

    @Override
    public String getScreenName() {
        return "Rooms (List)";
    }

    @Override
    public boolean isAlarmPager() {
        return false;
    }

    @Override
    public int getRoomId() {
        return 3;
    }
}
