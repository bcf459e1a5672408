/*
 * Confirmation page for deleting the room chosen earlier. canAdvance reads the room from the
 * SceneSequence flow, sends deleteRoom to the API and returns true at once. When the reply
 * succeeds, the callback removes that room from every section's room list held in HomeCenterState.
 */
package com.ralmefen.backend.addDevice.pages;

import com.ralmefen.command.ResponseCallback;
import com.ralmefen.backend.R;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.addDevice.devices.SceneSequence;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Section;

import java.util.ArrayList;
import java.util.List;

public class RemoveRoomNoticePage extends AddDevicePage {

    @Override
    public int getTitleRes() {
        return R.string.page_delete_question_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_delete_room_question_subtitle;

    }

    @Override
    public int getBackgroundRes2() {
        return R.drawable.img19_wtf;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    @Override
    protected void setupNextButton() {
        super.setupNextButton();
        nextButton.setText(R.string.button_continue);
    }

    @Override
    protected boolean canAdvance() {
        SceneSequence sceneSequence = (SceneSequence) controller.getFlow();
        // This room was stored by RemoveRoomWelcomePage's canAdvance through setProfile.
        final Room room = sceneSequence.getProfile();

        controller.getApi().deleteRoom(room.getId(), new ResponseCallback() {
            @Override
            public void onFailure(Object error) {

            }

            @Override
            public void onSuccess(Object response) {
                removeRoomFromSections(room);
            }
        });
        // Returns true without waiting for the reply, so the page advances while the delete
        // request is still pending.
        return true;
    }

    /**
     * Walks through each section and removes the room whose id matches, then writes the list back
     * with setDevices. A section whose rooms list is null counts as having zero rooms.
     */
    private void removeRoomFromSections(Room room) {
        ArrayList<Section> devices = HomeCenterState.getInstance().getDevices();
        int sectionCount = devices.size();

        for (int i = 0; i < sectionCount; i++) {
            List<Room> rooms = devices.get(i).rooms;
            int roomsCount = (rooms != null ? rooms.size() : 0);
            for (int j = 0; j < roomsCount; j++) {
                // The ids are compared with equals, so getId returns an object here, not a
                // primitive.
                if (rooms.get(j).getId().equals(room.getId())) {
                    rooms.remove(j);
                    HomeCenterState.getInstance().setDevices(devices);
                    // Breaking right after the remove stops the scan of this section at the first
                    // match. It also avoids reading past the shorter list, because roomsCount was
                    // taken before the removal.
                    break;
                }
            }
        }
    }
    @Override
    public String getPageName() {
        return "Remove Room Notice";
    }
}
