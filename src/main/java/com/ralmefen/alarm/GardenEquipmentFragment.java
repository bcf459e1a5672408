/*
 * Configures the shared RoomDevicesFragment list for garden equipment by supplying its title
 * string, its analytics screen name, a non-alarm pager and the fixed room id 5.
 */
package com.ralmefen.alarm;

import com.ralmefen.R;
import com.ralmefen.fragments.RoomDevicesFragment;

public class GardenEquipmentFragment extends RoomDevicesFragment {


    @Override
    protected int getTitleResId() {
        return R.string.EQUIPMENT_VIEW_GARDEN;
    }

    @Override
    public String getScreenName() {
        return "Garden Equipment (Devices)";
    }

    @Override
    public boolean isAlarmPager() {
        return false;
    }

    @Override
    public int getRoomId() {
        return 5;
    }
}
