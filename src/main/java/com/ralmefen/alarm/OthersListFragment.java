/*
 * Configures the shared RoomDevicesFragment list under the "others" title, reported as the
 * Equipment screen, with a non-alarm pager and the fixed room id 8.
 */
package com.ralmefen.alarm;

import com.ralmefen.R;
import com.ralmefen.fragments.RoomDevicesFragment;

public class OthersListFragment extends RoomDevicesFragment {


    @Override
    protected int getTitleResId() {
        return R.string.others;
    }

    @Override
    public String getScreenName() {
        return "Equipment (List)";
    }

    @Override
    public boolean isAlarmPager() {
        return false;
    }

    @Override
    public int getRoomId() {
        return 8;
    }
}
