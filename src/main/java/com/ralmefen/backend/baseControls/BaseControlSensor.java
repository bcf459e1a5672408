/*
 * Displays a sensor reading, or a room, section or home summary, chosen by range, which the
 * constructor sets to DEVICE. onPause dispatches to the update method for that mode. Device and
 * room modes both end in updateSensorValue, which writes the value text and also replaces the
 * device field, so getItemId returns the port of whichever device was shown last. Room mode shows
 * the room's default sensor, or its default thermostat when no default sensor id is set.
 */
package com.ralmefen.backend.baseControls;

import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.icons.download.RoomIcon;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Section;

public abstract class BaseControlSensor extends BaseControl {
    protected Device device;

    protected ImageView iconView;
    protected TextView nameText;
    protected TextView roomText;

    protected TextView valueText;
    protected Room room;
    protected Section section;
    protected ControlRange range;

    public BaseControlSensor(BaseActivity activity, Device device) {
        super(activity);
        this.device = device;
        super.setDevice(device);
        range = ControlRange.DEVICE;
    }

    @Override
    public void onPause() {
        switch (range) {
            case ROOM:
                updateRoomMode();
                break;
            case SECTION:
                updateSectionMode();
                break;
            case HOME:
                updateHomeMode();
                break;
            default:
                updateDevice();
                break;
        }
    }

    protected void updateDevice() {
        BaseApplication.logDebug("U P D A T E DEVICE  " + device.getValueAsInt());
        BaseApplication.logDebug("HcItemType: " + device.getKnownType());

        super.onDeviceUpdated(device);
        nameText.setText(device.getAddress());

        Room room = HomeCenterState.getInstance().getGroupMap().get(device.getRoomId());

        // A room missing from the group map, or a layout without roomText, leaves the room label
        // untouched and reports nothing.
        if (roomText != null && room != null) {
            roomText.setText(room.getName());
        }

        updateSensorValue(device);
        DeviceIcon.setDeviceIcon(
                device,
                device.getIconId(),
                device.getKnownType(),
                device.getValueAsInt(),
                iconView,
                mainActivity, false);
    }

    protected void updateSensorValue(Device device) {
        BaseApplication.logVerbose("SENSOR updateDefaultSensorValue: " + device.getAddress());

        this.device = device;

        // Accelerometers skip the subtitle and call the showValue hook, which does nothing unless
        // a subclass overrides it. getKnownType must be non-null for equals to be called.
        if (device.getKnownType().equals("com.ralmefen.accelerometer")) {
            showValue();
        } else {
            valueText.setText(this.device.getSubtitle());
        }
    }

    protected void updateRoomMode() {
        nameText.setText(room.getName());
        roomText.setText(HomeCenterState.getInstance().getDeviceMap().get(room.getSectionId()).getName());
        // The value is cleared first so the text stays empty when neither default device is found.
        valueText.setText("");

        int defaultSensorId = room.getDefaultDeviceId();

        // Zero means no default sensor, and the thermostat fallback runs only in that case. A
        // sensor id of 7 that is missing from the plugin map leaves the value empty without trying
        // the thermostat.
        if (defaultSensorId != 0) {
            // The plugin map entry must be a Device for this cast.
            Device sensor = (Device) HomeCenterState.getInstance().getPluginMap().get(defaultSensorId);
            if (sensor != null) {
                updateSensorValue(sensor);
            }
        } else {
            int defaultThermostatId = room.getDefaultThermostatId();
            if (defaultThermostatId != 0) {
                Device thermostat = (Device) HomeCenterState.getInstance().getPluginMap()
                        .get(defaultThermostatId);
                if (thermostat != null) {
                    updateSensorValue(thermostat);
                }
            }
        }

        RoomIcon.setRoomImage(room.getIconId(), iconView, mainActivity);
    }

    protected void updateSectionMode() {
        nameText.setText(section.getName());
        valueText.setText("");
    }

    protected void updateHomeMode() {
        nameText.setText(R.string.home_lower_case);
        valueText.setText("");
    }

    @Override
    public int getItemId() {
        return device.getPort();
    }

    /**
     * Empty hooks for subclasses that draw the value themselves; this class never calls hideValue.
     */
    protected void hideValue(){}

    protected void showValue(){}
}
