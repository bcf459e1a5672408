package com.ralmefen.adddevice;

import com.ralmefen.R;
import com.ralmefen.backend.addDevice.AddDeviceTypes;

/**
 * The pictures of the add-device pages: getTypeId gives the picture of a found device type,
 * getSlotId the picture of the USB port page for a wall plug type.
 */
public class DeviceImageProvider extends AddDeviceTypes {

    @Override
    public int getSlotId(DeviceType deviceType) {
        switch (deviceType) {
            case WALL_PLUG_US_USB:
            case WALL_PLUG_GB_USB:
                return R.drawable.plug1;
            default:
                return R.drawable.img_bg;
        }
    }

    @Override
    public int getTypeId(DeviceType deviceType) {
        switch (deviceType) {
            case MULTILEVEL_SWITCH:
            case RALMEFEN_DIMMER_2:
            case RALMEFEN_WALLI_DIMMER:
                return R.drawable.light_on;
            case SWITCH_1x:
            case SWITCH_1x_v3:
            case SWITCH_2x:
            case SWITCH_2x_v3:
            case SINGLE_SWITCH_2:
            case DOUBLE_SWITCH_2:
            case RALMEFEN_WALLI_SWITCH:
            case RALMEFEN_IMPLANT:
                return R.drawable.light_icon;
            case DWS:
            case DWS_2:
                return R.drawable.okna_i_drzwi128;
            case MOTION_SENSOR:
                return R.drawable.czujnik_ruchu;
            case SMOKE_SENSOR:
                return R.drawable.czujnik_dymu100;
            case CO_DETECTOR:
                return R.drawable.co_detector_last_alarm;
            case UBS:
                return R.drawable.img15_tempsensor;
            case WALL_PLUG:
            case WALL_PLUG_US:
            case WALL_PLUG_US_USB:
            case WALL_PLUG_GB:
            case WALL_PLUG_GB_USB:
            case WALL_PLUG_ANZ:
            case RALMEFEN_WALLI_OUTLET:
                return R.drawable.plug0;
            case ROLLER_SHUTTER_1:
            case ROLLER_SHUTTER_2:
            case ROLLER_SHUTTER_3:
            case RALMEFEN_WALLI_ROLLER:
                return R.drawable.roleta50;
            case RGBW:
                return R.drawable.rgb_circus;
            case CAMERA:
                return R.drawable.blue_camera;
            case BUTTON:
                return R.drawable.panic_icon;
            case KEYFOB:
                return R.drawable.keyfob_wizard_bg_lock;
            case RALMEFEN_THERMOSTAT:
                return R.drawable.thermostat20;
            default:
                // generic Z-Wave devices and the types without a picture of their own
                return R.drawable.img19_wtf;
        }
    }
}
