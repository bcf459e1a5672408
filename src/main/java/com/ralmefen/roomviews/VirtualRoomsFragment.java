/*
 * Shows the rooms grid for section type 12, titled with the virtual devices string. Because mode
 * is static and non-final, any assignment changes every instance.
 */
package com.ralmefen.roomviews;

import com.ralmefen.R;
import com.ralmefen.fragments.SectionFragment;

public class VirtualRoomsFragment extends SectionFragment {
    public static int mode = 12;

    @Override
    protected int getSectionType() {
        return mode;
    }

    @Override
    protected int getTitleResId() {
        return R.string.virtual_devices;
    }

    @Override
    public String getScreenName() {
        return "Virtual devices (Rooms)";
    }
}
