package com.ralmefen.app;

import android.graphics.Point;

/**
 * Navigation state of one page type, kept by DebugActivity in bottomIconsMap under the page's
 * section type (1 to 15). The rooms grid stores the tapped room and section here, the device
 * list stores its pager positions and mode, and a device control stores the device that the
 * device screen opened next shows.
 */
public class TopBarState {
    /**
     * Section type of the device list that owns this state; the controls pick the device screen
     * from it.
     */
    public int mode;
    /**
     * Id of the room whose devices are listed.
     */
    public int groupId;
    /**
     * Id of the room last tapped in the top bar.
     */
    public int selectedRoomId;
    /**
     * Id of the section whose rooms the top bar lists.
     */
    public int sectionId;
    /**
     * Id of the device the device screen shows.
     */
    public int id;
    /**
     * Global index of the selected top bar item.
     */
    public int index;
    public int mainPageIndex;
    public int topPageIndex;
    public int currentPage;
    public int count;
    public int limit;
    /**
     * Screen size in pixels when the device screen was opened.
     */
    public Point screenSize;
}
