/*
 * Configures the shared RoomDevicesFragment list for blinds by supplying its title string, its
 * analytics screen name, a non-alarm pager and the fixed room id 4.
 */
package com.ralmefen.alarm;

import com.ralmefen.R;
import com.ralmefen.fragments.RoomDevicesFragment;

public class BlindsListFragment extends RoomDevicesFragment {

    @Override
    protected int getTitleResId() {
        return R.string.EQUIPMENT_VIEW_BLINDS;
    }

    @Override
    public String getScreenName() {
        return "Blinds (List)";
    }

    @Override
    public boolean isAlarmPager() {
        return false;
    }

    @Override
    public int getRoomId() {
        return 4;
    }
}
