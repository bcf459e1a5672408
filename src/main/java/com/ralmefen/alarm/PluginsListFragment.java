/*
 * Configures the shared RoomDevicesFragment list for plugin devices by supplying its title string,
 * its analytics screen name, a non-alarm pager and the fixed room id 13.
 */
package com.ralmefen.alarm;

import com.ralmefen.R;
import com.ralmefen.fragments.RoomDevicesFragment;

public class PluginsListFragment extends RoomDevicesFragment {

    @Override
    protected int getTitleResId() {
        return R.string.plugin_devices;
    }

    @Override
    public String getScreenName() {
        return "Plugins (List)";
    }

    @Override
    public boolean isAlarmPager() {
        return false;
    }

    @Override
    public int getRoomId() {
        return 13;
    }
}
