/*
 * Shows an event sensor's name, room and icon, or a room, section or home summary, depending on
 * range. onPause runs the base pause and then dispatches on range. The device path takes the icon
 * from the device when it has an IconReference, and otherwise falls back to a default icon drawn
 * from the sensor's value. bindListeners binds nothing.
 */
package com.ralmefen.backend.baseControls;

import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.icons.IconReference;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.icons.download.RoomIcon;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Section;

public abstract class EventSensorControl extends BaseControl {

    protected TextView label;
    protected TextView roomName;
    protected ImageView icon;
    protected com.ralmefen.backend.model.Device device;
    protected Room room;
    protected Section section;
    protected ControlRange range;

    public EventSensorControl(BaseActivity activityContext, com.ralmefen.backend.model.Device _device) {
        super(activityContext);
        this.device = _device;
        setDevice(this.device);
        range = ControlRange.DEVICE;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any range other than room, section or home shows the single device.
        switch (range) {
            case ROOM:
                showRoom();
                break;
            case SECTION:
                showSection();
                break;
            case HOME:
                showHome();
                break;
            default:
                updateDevice();
                break;
        }
    }

    protected void showRoom() {
        BaseApplication.logDebug("U P D A T E ROOM  " + device.getValueAsInt());
        this.label.setText(this.room.getName());
        // The room's section name comes from the map returned by getDeviceMap and is shown under
        // the room name. The room icon replaces any device icon.
        SparseArray<Section> sections = HomeCenterState.getInstance().getDeviceMap();
        Section section = sections.get(this.room.getSectionId());
        this.roomName.setText(section.getName());
        RoomIcon.setRoomImage(this.room.getIconId(), icon, mainActivity);
    }

    protected void showSection() {
        // Section and home ranges change only the label and leave the icon and room name as they
        // were.
        this.label.setText(this.section.getName());
    }

    protected void showHome() {
        this.label.setText(R.string.home_lower_case);
    }

    protected void updateDevice() {
        BaseApplication.logDebug("U P D A T E DEVICE  " + device.getValueAsInt());
        BaseApplication.logDebug("HcItemType: " + device.getKnownType());
        super.onDeviceUpdated(device);
        this.label.setText(this.device.getAddress());
        if (roomName != null) {
            SparseArray<Room> rooms = HomeCenterState.getInstance().getGroupMap();
            Room room = rooms.get(device.getRoomId());
            // A missing room is reported as an error, and the room name is left unchanged.
            if (room ==null){
                BaseActivity.getBaseInstance2().getSecondaryHelper().reportError(new Exception("BaseControlEventSensor updateDevice room == null, rooms size: " + rooms.size()));
            }else {
                roomName.setText(room.getName());
            }
        }
        if (device.getIcon() instanceof IconReference) {
            this.icon.setImageDrawable(((IconReference) device.getIcon()).getDrawable());
        } else {
            // Without an IconReference, a warning with the port is logged and the type's default
            // icon is drawn for the current value.
            BaseApplication.logCustom("WARNING!", "No icon v2 for sensor, id: " + device.getPort());
            DeviceIcon.setDeviceIconDefault(this.device.getIconId(), this.device.getKnownType(), this.device.getValueAsInt(), this.icon, this.mainActivity, false);
        }
    }

    @Override
    public int getItemId() {
        // The item id is the device's port.
        return this.device.getPort();
    }

    protected void bindListeners() {
    }

    ;

}
