/*
 * Builds the sensor entries for the add-device lists and lists every device model the flow knows.
 * getDoorWindowSensorTypes and getSensorTypes create new lists of AddDeviceListItem on each call,
 * with ids counting from 1 and type strings taken from Device. AddDeviceListItem.getControlTypes
 * and getControlType use these lists and getDoorSensorType for DWS, DWS_2 and UBS. Concrete
 * subclasses map each DeviceType to a slot id and a type id.
 */
package com.ralmefen.backend.addDevice;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.DeviceListView.AddDeviceItem;
import com.ralmefen.backend.model.Device;
import java.util.ArrayList;
import java.util.List;

public abstract class AddDeviceTypes {


    /**
     * Ids 1 and 2 match the first two entries of getSensorTypes, so an id means the same sensor in
     * both lists. Each call makes new list and item objects, so callers may change the result
     * without affecting anyone else.
     */
    public static List<AddDeviceItem> getDoorWindowSensorTypes() {
        List<AddDeviceItem> list = new ArrayList<AddDeviceItem>();
        list.add(getDoorSensorType());
        list.add(new AddDeviceListItem(2, R.string.device_control_type_window_sensor, Device.windowSensorType));
        return list;
    }

    /**
     * Returns a new object on each call; items compare by identity, so look it up in a list by its
     * id, 1.
     */
    public static AddDeviceListItem getDoorSensorType() {
        return new AddDeviceListItem(1, R.string.device_control_type_door_sensor, Device.doorSensorType);
    }


    /**
     * Five entries with ids 1 to 5 in this order: door, window, motion, smoke and flood.
     */
    public static List<AddDeviceItem> getSensorTypes() {
        List<AddDeviceItem> list = new ArrayList<AddDeviceItem>();
        list.add(getDoorSensorType());
        list.add(new AddDeviceListItem(2, R.string.device_control_type_window_sensor, Device.windowSensorType));
        list.add(new AddDeviceListItem(3, R.string.device_control_type_motion_sensor, Device.motionSensorType));
        list.add(new AddDeviceListItem(4, R.string.device_control_type_smoke_sensor, Device.SMOKE_SENSOR));
        list.add(new AddDeviceListItem(5, R.string.device_control_type_flood_sensor, Device.floodSensorType));
        return list;
    }

    /**
     * Id 0 and text resource 0 mark an unset entry; 0 is never a real Android resource id, so
     * there is no label to show. The type is the one of the UBS extra channels (the temperature
     * sensors on node ids 3 to 6), which only need a non-empty type to count as ready.
     */
    public static AddDeviceListItem getDefaultType() {
        return new AddDeviceListItem(0,0,Device.temperatureSensorType);
    }

    /**
     * Each concrete subclass gives its own number for a DeviceType; this class defines no mapping.
     */
    public abstract int getSlotId(DeviceType deviceType);

    public abstract int getTypeId(DeviceType deviceType);

    /**
     * Device models offered when adding a device, each holding the string resource of its display
     * name. All wall plug variants share one name, and NOT_SET reuses the Z-Wave device name.
     * FAILURE holds -1, which is no resource, so looking it up through Android Resources throws
     * Resources.NotFoundException.
     */
    public enum DeviceType {
        NOT_SET(R.string.device_z_wave),
        MULTILEVEL_SWITCH(R.string.device_dimmer),
        DWS(R.string.device_door_sensor),
        DWS_2(R.string.device_door_sensor_2),
        SWITCH_1x(R.string.device_relay_switch),
        SWITCH_1x_v3(R.string.device_relay_switch_v3),
        SWITCH_2x(R.string.device_relay_switch2x),
        SWITCH_2x_v3(R.string.device_relay_switch2x),
        MOTION_SENSOR(R.string.device_motion_sensor),
        SMOKE_SENSOR(R.string.device_smoke_sensor),
        FLOOD_SENSOR(R.string.device_flood_sensor),
        WALL_PLUG(R.string.device_wall_plug),
        WALL_PLUG_US(R.string.device_wall_plug),
        WALL_PLUG_US_USB(R.string.device_wall_plug),
        WALL_PLUG_GB(R.string.device_wall_plug),
        WALL_PLUG_GB_USB(R.string.device_wall_plug),
        WALL_PLUG_ANZ(R.string.device_wall_plug),
        ROLLER_SHUTTER_1(R.string.device_roller_shutter),
        ROLLER_SHUTTER_2(R.string.device_roller_shutter_2),
        ROLLER_SHUTTER_3(R.string.device_roller_shutter_3),
        RGBW(R.string.device_rgbw),
        Z_WAVE_DEVICE(R.string.device_z_wave),
        CAMERA(R.string.empty),
        UBS(R.string.device_ubs),
        SWIPE(R.string.swipe),
        BUTTON(R.string.button),
        CO_DETECTOR(R.string.device_co_detector),
        KEYFOB(R.string.keyfob),
        SINGLE_SWITCH_2(R.string.single_switch_2),
        DOUBLE_SWITCH_2(R.string.double_switch_2),
        RALMEFEN_DIMMER_2(R.string.ralmefen_dimmer_2),
        DOORLOCK(R.string.doorlock),
        RALMEFEN_WALLI_SWITCH(R.string.walli_switch),
        RALMEFEN_WALLI_ROLLER(R.string.walli_roller),
        RALMEFEN_WALLI_OUTLET(R.string.walli_outlet),
        RALMEFEN_WALLI_DIMMER(R.string.walli_dimmer),
        RALMEFEN_IMPLANT(R.string.ralmefen_implant),
        RALMEFEN_THERMOSTAT(R.string.ralmefen_thermostat_name),
        FAILURE(-1);

        int mNameResId;

        DeviceType(int resId) {
            mNameResId = resId;
        }

        public int getNameResId() {
            return mNameResId;
        }
    }
}
