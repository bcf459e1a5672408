/*
 * Device list fragment whose room id comes from the static mode field and whose isReady always
 * reports false, alongside its title and screen name.
 */
package com.ralmefen.alarm;

import com.ralmefen.R;
import com.ralmefen.fragments.RoomDevicesFragment;

public class UnassignedListFragment extends RoomDevicesFragment{

    /**
     * Static and public, so a change here affects every instance; getRoomId returns its current
     * value, which is 11 by default.
     */
    public static int mode = 11;

    @Override
    protected int getTitleResId() {
        return R.string.MAIN_VIEW_UNASSIGNED;
    }

    @Override
    public String getScreenName() {
        return "Unassigned (List)";
    }

    @Override
    public boolean isAlarmPager() {
        return false;
    }

    @Override
    public int getRoomId() {
        return mode;
    }

    @Override
    protected boolean isReady() {
        return false;
    }
}
