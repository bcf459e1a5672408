/*
 * Shows the rooms grid for section type 13, titled with the plugin devices string. Because mode is
 * static and non-final, any assignment changes every instance.
 */
package com.ralmefen.roomviews;

import com.ralmefen.R;
import com.ralmefen.fragments.SectionFragment;

public class PluginRoomsFragment extends SectionFragment {
    public static int mode = 13;

    @Override
    protected int getSectionType() {
        return mode;
    }

    @Override
    protected int getTitleResId() {
        return R.string.plugin_devices;
    }

    @Override
    public String getScreenName() {
        return "Plugins (Rooms)";
    }
}
