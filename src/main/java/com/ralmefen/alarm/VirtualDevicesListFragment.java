/*
 * Configures the shared RoomDevicesFragment list for virtual devices by supplying its title
 * string, its analytics screen name, a non-alarm pager and the fixed room id 12.
 */
package com.ralmefen.alarm;

import com.ralmefen.R;
import com.ralmefen.fragments.RoomDevicesFragment;

public class VirtualDevicesListFragment extends RoomDevicesFragment {

    @Override
    protected int getTitleResId() {
        return R.string.virtual_devices;
    }

    @Override
    public String getScreenName() {
        return "Virtual devices (List)";
    }

    @Override
    public boolean isAlarmPager() {
        return false;
    }

    @Override
    public int getRoomId() {
        return 12;
    }
}
