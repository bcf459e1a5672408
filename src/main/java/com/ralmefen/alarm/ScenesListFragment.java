/*
 * Lists the scenes of one group instead of the base device list. loadDevices fetches the Room for
 * roomSettings.groupId and keeps only the scene entries that are ModelItem instances, and refresh
 * results are ignored.
 */
package com.ralmefen.alarm;

import com.ralmefen.R;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.ModelItem;
import com.ralmefen.backend.model.Room;
import com.ralmefen.fragments.RoomDevicesFragment;

import java.util.List;

public class ScenesListFragment extends RoomDevicesFragment {

    @Override
    protected List<ModelItem> loadDevices() {
        int activeID = roomSettings.groupId;
        // The group id must map to a Room: a missing entry fails when room.scenes is read, and an
        // entry of another type fails the cast.
        final Room room = (Room) HomeCenterState.getInstance().getGroupMap().get(activeID);
        return UiUtils.filterByClass(room.scenes, ModelItem.class);
    }

    /**
     * The empty body replaces the base refresh handling, so device updates do not change this
     * list.
     */
    @Override
    public void onResult(List<Integer> mResult) {

    }

    @Override
    protected int getTitleResId() {
        return R.string.MAIN_VIEW_SCENES;
    }

    @Override
    public String getScreenName() {
        return "Scenes (List)";
    }

    @Override
    public boolean isAlarmPager() {
        return false;
    }

    @Override
    public int getRoomId() {
        return 14;
    }
}
