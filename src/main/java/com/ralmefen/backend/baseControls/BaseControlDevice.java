/*
 * Renders a scene-controller key, or a room, section or home summary, in one row of views. The
 * constructor fixes range to DEVICE, and onPause picks the update method from range. A subclass
 * that switches range must also set room or section, and every subclass must assign the views
 * before onPause runs. Device mode shows the address, an optional key-number badge, an icon from
 * the key attribute and the room name.
 */
package com.ralmefen.backend.baseControls;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.icons.download.RoomIcon;
import com.ralmefen.backend.model.CentralSceneKeyState;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Section;

public abstract class BaseControlDevice extends BaseControl {
    protected CentralSceneKeyState device;

    protected ImageView iconView;
    protected TextView nameText;
    protected TextView roomText;
    protected TextView badgeText;
    protected Room room;
    protected Section section;
    /**
     * Any value besides ROOM, SECTION and HOME, DEVICE included, falls to updateDevice in onPause.
     */
    protected ControlRange range;

    public BaseControlDevice(BaseActivity activity, CentralSceneKeyState device){
        super(activity);
        this.device = device;
        super.setDevice(device);
        range = ControlRange.DEVICE;
    }

    protected void hideBadge(){
        badgeText.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        switch (range) {
            case ROOM:
                updateRoom();
                break;
            case SECTION:
                updateSection();
                break;
            case HOME:
                updateHome();
                break;
            default:
                updateDevice();
                break;
        }
    }

    protected void updateRoom() {
        BaseApplication.logDebug("U P D A T E ROOM  " + device.getValueAsInt());

        nameText.setText(room.getName());
        // The section name is looked up in the device map by the room's section id, so that entry
        // has to exist before getName can be called on it.
        roomText.setText(HomeCenterState.getInstance().getDeviceMap().get(room.getSectionId()).getName());

        RoomIcon.setRoomImage(room.getIconId(), iconView, mainActivity);
    }

    protected void updateSection() {
        nameText.setText(section.getName());
    }

    protected void updateHome(){
        nameText.setText(R.string.home_lower_case);
    }

    protected void updateDevice() {
        // Key ids of 0 or more show a badge, while a null id or -1 hides it. Example: key id 3
        // shows "3".
        final int noDeviceModelId = -1;

        BaseApplication.logDebug("U P D A T E DEVICE  " + device.getKeyId());
        BaseApplication.logDebug("HcItemType: " + device.getKnownType());

        // Lets the base class apply its shared device handling before this row's own texts are
        // set.
        super.onDeviceUpdated(device);
        nameText.setText(device.getAddress());

        if (device.getKeyId() != null && device.getKeyId() > noDeviceModelId) {
            badgeText.setText(String.valueOf(device.getKeyId()));
            badgeText.setVisibility(View.VISIBLE);
        } else {
            badgeText.setVisibility(View.GONE);
        }

        DeviceIcon.setSceneControllerIcon(device.getKeyAttribute(), iconView);
        if(roomText != null) {
            SparseArray<Room> rooms = HomeCenterState.getInstance().getGroupMap();
            Room room = rooms.get(device.getRoomId());
            // A room missing from the group map is reported through the secondary helper instead
            // of throwing, and roomText keeps its previous text.
            if(room == null){
                BaseActivity.getBaseInstance2().getSecondaryHelper()
                        .reportError(new Exception("BaseControlSceneController updateDevice room == null, rooms size: " + rooms.size()));
            } else {
                roomText.setText(room.getName());
            }
        }
    }

    @Override
    public int getItemId() {
        return device.getPort();
    }
}
