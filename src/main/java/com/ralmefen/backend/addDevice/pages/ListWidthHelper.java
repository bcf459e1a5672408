/*
 * Returns the pixel width used for list and input frames, read from a dimension resource. If the
 * lookup throws any exception, it returns MATCH_PARENT instead.
 */
package com.ralmefen.backend.addDevice.pages;

import android.content.res.Resources;
import android.widget.RelativeLayout;

import com.ralmefen.backend.R;

public final class ListWidthHelper {

    public static int getListWidth(Resources resources) {
        int roomListWidth;
        try {
            roomListWidth = resources.getDimensionPixelSize(R.dimen.add_device_list_view_width);
        } catch (Exception ex) {
            roomListWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        return roomListWidth;
    }
}
