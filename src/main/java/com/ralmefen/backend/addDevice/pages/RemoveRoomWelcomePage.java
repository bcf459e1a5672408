/*
 * Lets the user choose a room to delete. createView lists the rooms from getCameraDevices and
 * preselects the first one. If there are no rooms, it disables the next button. Tapping an item
 * enables the button and records that room. canAdvance stores the choice in the SceneSequence flow
 * with setProfile, and RemoveRoomNoticePage reads it back from there.
 */
package com.ralmefen.backend.addDevice.pages;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.addDevice.DeviceListView;
import com.ralmefen.backend.addDevice.devices.SceneSequence;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.Room;

import java.util.List;

public class RemoveRoomWelcomePage extends AddDevicePage {

    private DeviceListView roomList;
    /**
     * Stays null until createView preselects a room or a tap sets it. canAdvance returns false
     * while it is null.
     */
    private Room selectedRoom;

    @Override
    public int getTitleRes() {
        return R.string.page_delete_room_intro_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_delete_room_intro_subtitle;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    @Override
    protected void setupNextButton() {
        super.setupNextButton();
        nextButton.setText(R.string.page_button_delete);
    }

    @Override
    protected boolean canAdvance() {
        if (selectedRoom == null) {
            return false;
        }
        SceneSequence sceneSequence = (SceneSequence) controller.getFlow();
        sceneSequence.setProfile(selectedRoom);
        return true;
    }

    DeviceListView.ItemClickListener roomClickListener = new DeviceListView.ItemClickListener() {
        @Override
        public void onClick(DeviceListView.AddDeviceItem addDeviceItem) {
            // Any tap enables the button directly, then records the tapped item. The cast relies
            // on the list holding only Room objects.
            nextButton.setEnabled(true);
            selectedRoom = (Room) addDeviceItem;
        }
    };

    @Override
    protected void createView(RelativeLayout layout, LayoutInflater inflater) {
        // The list items come from getCameraDevices and are treated as Room objects throughout
        // this page.
        List<Room> rooms = getCameraDevices();
        roomList = new DeviceListView(BaseActivity.getBaseInstance2(), rooms, roomClickListener);
        int roomListWidth = ListWidthHelper.getListWidth(layout.getResources());
        // The value -1 is handed to updateItems when the room list is empty.
        int selectedId = -1;
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(roomListWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        // These are the same dp margins as the section picker: 140 top, 90 bottom and 30 on each
        // side.
        int topMargin = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 140);
        int bottomMargin = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 90);
        int sideMargin = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 30);
        listParams.setMargins(sideMargin, topMargin, sideMargin, bottomMargin);
        roomList.setLayoutParams(listParams);
        layout.addView(roomList);


        // When at least one room exists, the first is preselected, so the user can delete without
        // tapping anything.
        if (rooms.size() > 0) {
            selectedRoom = rooms.get(0);
            selectedId = selectedRoom.getId();
        } else {
            setNextEnabled(false);
        }
        roomList.updateItems(rooms, selectedId);
    }
    @Override
    public String getPageName() {
        return "Remove Room Welcome";
    }
}
