/*
 * Supplies the choices offered when a device is being added. For each AddDeviceTypes.DeviceType,
 * getControlTypes returns the allowed control types, sensor types or camera models, and
 * getControlType returns the entry to preselect. Every entry implements AddDeviceItem and
 * TextResourceItem, so ControlType constants, CameraModel constants and plain AddDeviceListItem
 * objects can share one list, each giving an id, a label string resource and a type string. The
 * control-type and camera lists are static and built once when the class loads; the door/window
 * and sensor lists come from AddDeviceTypes and are rebuilt on each call. CameraModel also carries
 * each camera's image and stream paths and its pan/tilt request strings.
 */
package com.ralmefen.backend.addDevice;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.DeviceListView.AddDeviceItem;
import com.ralmefen.backend.addDevice.DeviceListView.TextResourceItem;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain list entry whose id, label resource and type string are fixed at construction;
 * AddDeviceTypes builds its sensor entries this way, taking the type string from Device.
 */
public class AddDeviceListItem implements AddDeviceItem, TextResourceItem {

    int listItemResId;
    int listItemId;
    /**
     * Left empty by the two-argument constructor, so getAddDeviceListItemType returns an empty
     * string rather than null when no type is given.
     */
    String listItemType = "";


    public AddDeviceListItem(int listItemId, int listItemResId){
        this.listItemId = listItemId;
        this.listItemResId = listItemResId;
    }

    public AddDeviceListItem(int listItemId, int listItemResId, String listItemType) {
        this.listItemId = listItemId;
        this.listItemResId = listItemResId;
        this.listItemType = listItemType;
    }

    /**
     * Offered for relay switches, wall plugs, generic Z-Wave devices and the Walli outlet and
     * switch. It is filled by the instance initializer of an anonymous ArrayList subclass when the
     * class loads, and the order of the add calls is the order of the list. The same list object
     * goes to every caller, so a change made through one returned reference is seen by all later
     * calls.
     */
    static List<AddDeviceItem> switchControlTypes = new ArrayList<AddDeviceItem>() {
        {
            add(AddDeviceListItem.ControlType.AIR_CONDITIONER);
            add(AddDeviceListItem.ControlType.ALARM);
            add(AddDeviceListItem.ControlType.ALARM_ARM);
            add(AddDeviceListItem.ControlType.ALARM_STATE);
            add(AddDeviceListItem.ControlType.BRACKET);
            add(AddDeviceListItem.ControlType.CEILING_FAN);
            add(AddDeviceListItem.ControlType.COFFEE);
            add(AddDeviceListItem.ControlType.DRENCHER);
            add(AddDeviceListItem.ControlType.GARDEN_LAMP);
            add(AddDeviceListItem.ControlType.KETTLE);
            add(AddDeviceListItem.ControlType.LIGHT);
            add(AddDeviceListItem.ControlType.NIGHT_LAMP);
            add(AddDeviceListItem.ControlType.OTHER_ON_OFF);
            add(AddDeviceListItem.ControlType.PIN);
            add(AddDeviceListItem.ControlType.RADIO);
            add(AddDeviceListItem.ControlType.ROOF_WINDOW);
            add(AddDeviceListItem.ControlType.TOSTER);
            add(AddDeviceListItem.ControlType.TELEVISION);
            add(AddDeviceListItem.ControlType.VIDEO_GATE_BELL);
            add(AddDeviceListItem.ControlType.VIDEO_GATE_OPEN);
        }
    };

    /**
     * Offered for the multilevel switch and both dimmer models; DIMMABLE_LIGHT, which
     * getControlType preselects for them, is the last entry.
     */
    static List<AddDeviceItem> dimmerControlTypes = new ArrayList<AddDeviceItem>() {{
        add(AddDeviceListItem.ControlType.OTHER);
        add(AddDeviceListItem.ControlType.GARAGE);
        add(AddDeviceListItem.ControlType.OUTER_BLIND);
        add(AddDeviceListItem.ControlType.INNER_BLIND);
        add(AddDeviceListItem.ControlType.DIMMABLE_LIGHT);
    }};

    /**
     * Offered for the three roller shutter models and the Walli roller.
     */
    static List<AddDeviceItem> blindControlTypes = new ArrayList<AddDeviceItem>() {{
        add(AddDeviceListItem.ControlType.BLIND_WITHOUT_POSITIONING);
        add(AddDeviceListItem.ControlType.BLIND_WITH_POSITIONING);
        add(AddDeviceListItem.ControlType.VENETIAN_BLIND);
        add(AddDeviceListItem.ControlType.GARAGE_WITHOUT_POSITIONING);
        add(AddDeviceListItem.ControlType.GARAGE_WITH_POSITIONING);
    }};

    /**
     * Only the RGBW device type maps to this list.
     */
    static List<AddDeviceItem> rgbControlTypes = new ArrayList<AddDeviceItem>() {{
        add(AddDeviceListItem.ControlType.RGBW);
        add(AddDeviceListItem.ControlType.RGB);
    }};

    /**
     * Offered for BUTTON; getControlType preselects SCENE_CONTROLLER, the second entry.
     */
    static List<AddDeviceItem> buttonControlTypes = new ArrayList<AddDeviceItem>() {{
        add(AddDeviceListItem.ControlType.BUTTON);
        add(AddDeviceListItem.ControlType.SCENE_CONTROLLER);
    }};

    /**
     * Offered only for CAMERA, with OTHER first; getControlType preselects D_LINK_DCS_932L, the
     * last entry.
     */
    static List<AddDeviceItem> cameraModels = new ArrayList<AddDeviceItem>() {{
        add(CameraModel.OTHER);
        add(CameraModel.AIRLINK101);
        add(CameraModel.APEXIS);
        add(CameraModel.AXIS_GENERIC);
        add(CameraModel.BLUESTROK);
        add(CameraModel.D_LINK_A);
        add(CameraModel.EASYN);
        add(CameraModel.EPYX);
        add(CameraModel.FOSCAM);
        add(CameraModel.IP_AXP);
        add(CameraModel.IPCAM);
        add(CameraModel.LINKSYS);
        add(CameraModel.PANASONIC_GENERIC);
        add(CameraModel.PIXORD_GENERIC);
        add(CameraModel.SHARX);
        add(CameraModel.SONY_GENERIC);
        add(CameraModel.TRENDNET_A);
        add(CameraModel.TRENDNET_B);
        add(CameraModel.VILLAR_VELLEMAN);
        add(CameraModel.VIVOTEK_A);
        add(CameraModel.D_LINK_DCS_5222L);
        add(CameraModel.D_LINK_DCS_932L);
    }};


    /**
     * Picks a list through grouped case labels that fall through, and several groups return the
     * same switchControlTypes object. For example, SWITCH_2x_v3 returns switchControlTypes, DWS_2
     * returns a freshly built two-entry door/window list, and a type with no case, such as
     * MOTION_SENSOR or FAILURE, gets a new empty list, so the result is never null. A null type
     * throws NullPointerException, because switching on a null enum does.
     */
    public static List<AddDeviceItem> getControlTypes(AddDeviceTypes.DeviceType type) {
        switch (type) {
            case MULTILEVEL_SWITCH:
            case RALMEFEN_DIMMER_2:
            case RALMEFEN_WALLI_DIMMER:
                return dimmerControlTypes;

            case SWITCH_1x:
            case SWITCH_1x_v3:
            case SWITCH_2x:
            case SWITCH_2x_v3:
            case DOUBLE_SWITCH_2:
            case SINGLE_SWITCH_2:
            case RALMEFEN_WALLI_SWITCH:
                return switchControlTypes;

            case WALL_PLUG:
            case WALL_PLUG_ANZ:
            case WALL_PLUG_US:
            case WALL_PLUG_GB:
            case WALL_PLUG_US_USB:
                return switchControlTypes;

            case RGBW:
                return rgbControlTypes;

            case ROLLER_SHUTTER_1:
            case ROLLER_SHUTTER_2:
            case ROLLER_SHUTTER_3:
            case RALMEFEN_WALLI_ROLLER:
                return blindControlTypes;

            case Z_WAVE_DEVICE:
                return switchControlTypes;

            case BUTTON:
                return buttonControlTypes;

            case DWS:
            case DWS_2:
                // A new list on each call, unlike the static lists, so a caller may change it
                // freely.
                return AddDeviceTypes.getDoorWindowSensorTypes();

            case UBS:
                return AddDeviceTypes.getSensorTypes();


            case CAMERA:
                return cameraModels;

            case RALMEFEN_WALLI_OUTLET:
                return switchControlTypes;

            // Reached by NOT_SET, the standalone sensor types, SWIPE, KEYFOB, DOORLOCK and the
            // other types without a case; each call returns a new empty list.
            default:
                return new ArrayList<AddDeviceItem>();
        }
    }

    /**
     * Returns the entry to preselect for a device type, which is usually one of the entries in the
     * list getControlTypes gives for that type. For example, SWITCH_2x falls through to
     * OTHER_ON_OFF, which is in switchControlTypes. Any type without a case gets
     * ControlType.OTHER.
     */
    public static AddDeviceItem getControlType(AddDeviceTypes.DeviceType type) {
        switch (type) {
            case MULTILEVEL_SWITCH:
            case RALMEFEN_DIMMER_2:
            case RALMEFEN_WALLI_DIMMER:
                return ControlType.DIMMABLE_LIGHT;

            case SWITCH_1x:
            case SWITCH_1x_v3:
            case SWITCH_2x:
            case SWITCH_2x_v3:
                return ControlType.OTHER_ON_OFF;

            case WALL_PLUG:
            case WALL_PLUG_ANZ:
            case WALL_PLUG_US:
            case WALL_PLUG_GB:
            case WALL_PLUG_US_USB:
                return ControlType.OTHER_ON_OFF;

            case RGBW:
                return ControlType.RGBW;

            case ROLLER_SHUTTER_1:
            case ROLLER_SHUTTER_2:
                return ControlType.BLIND_WITHOUT_POSITIONING;


            // getDoorSensorType makes a new AddDeviceListItem, and that class does not override
            // equals, so this object never equals the door entry in a list from getControlTypes.
            // Match it by getAddDeviceListItemId, which is 1.
            case DWS_2:
                return AddDeviceTypes.getDoorSensorType();



            case CAMERA:
                return CameraModel.D_LINK_DCS_932L;

            // UBS also preselects the door sensor, which is entry id 1 of getSensorTypes.
            case UBS:
                return AddDeviceTypes.getDoorSensorType();


            case BUTTON:
                return ControlType.SCENE_CONTROLLER;

            default:
                return ControlType.OTHER;
        }

    }

    @Override
    public int getAddDeviceListItemId() {
        return listItemId;
    }

    @Override
    public int getTextResId() {
        return listItemResId;
    }

    @Override
    public String getAddDeviceListItemType() {
        return listItemType;
    }

    /**
     * Control types with explicit ids rather than ordinals: 1 to 25 for single-purpose uses, 50 to
     * 57 for RGB, in/out, blind and garage kinds, and 1 and 0 for the button kinds. BUTTON reuses
     * id 1 of OTHER, so an id identifies a constant only together with the list it came from.
     */
    public enum ControlType implements AddDeviceItem, TextResourceItem {
        OTHER(1, R.string.device_control_type_other),
        LIGHT(2, R.string.device_control_type_light),
        DRENCHER(3, R.string.device_control_type_drencher),
        PIN(4, R.string.device_control_type_pin),
        NIGHT_LAMP(5, R.string.device_control_type_night_lamp),
        KETTLE(6, R.string.device_control_type_kettle),
        BRACKET(7, R.string.device_control_type_bracket),
        AIR_CONDITIONER(8, R.string.device_control_type_air_conditioner),
        ALARM(9, R.string.device_control_type_alarm),
        COFFEE(10, R.string.device_control_type_coffee),
        GARDEN_LAMP(11, R.string.device_control_type_garden_lamp),
        TELEVISION(12, R.string.device_control_type_television),
        CEILING_FAN(13, R.string.device_control_type_ceiling_fan),
        TOSTER(14, R.string.device_control_type_toster),
        RADIO(15, R.string.device_control_type_radio),
        GARAGE(16, R.string.device_control_type_garage),
        ROOF_WINDOW(17, R.string.device_control_type_roof_window),
        OUTER_BLIND(18, R.string.device_control_type_outer_blind),
        INNER_BLIND(19, R.string.device_control_type_inner_blind),
        OTHER_ON_OFF(20, R.string.device_control_type_on_off),
        ALARM_STATE(21, R.string.device_control_type_alarm_state),
        ALARM_ARM(22, R.string.device_control_type_alarm_arm),
        DIMMABLE_LIGHT(23, R.string.device_control_type_dimmable_light),
        VIDEO_GATE_BELL(24, R.string.device_control_type_video_gate_bell),
        VIDEO_GATE_OPEN(25, R.string.device_control_type_video_gate_open),
        RGBW(50, R.string.device_control_type_rgbw),
        RGB(51, R.string.device_control_type_rgb),
        IN_OUT(52, R.string.device_control_type_in_out),
        BLIND_WITHOUT_POSITIONING(53, R.string.device_control_type_blind_without_positioning),
        BLIND_WITH_POSITIONING(54, R.string.device_control_type_blind_with_positioning),
        VENETIAN_BLIND(55, R.string.device_control_type_venetian_blind),
        GARAGE_WITHOUT_POSITIONING(56, R.string.device_control_type_garage_without_positioning),
        GARAGE_WITH_POSITIONING(57, R.string.device_control_type_garage_with_positioning),
        BUTTON(1, R.string.device_control_type_button),
        SCENE_CONTROLLER(0, R.string.device_control_type_scene_controller);

        int mId;
        int mResId;

        ControlType(int id, int resId) {
            mId = id;
            mResId = resId;
        }

        @Override
        public int getAddDeviceListItemId() {
            return mId;
        }

        @Override
        public int getTextResId() {
            return mResId;
        }

        /**
         * Control types carry no type string; only AddDeviceListItem entries built with one return
         * a non-empty value.
         */
        @Override
        public String getAddDeviceListItemType() {
            return "";
        }

    }

    /**
     * Each model holds an id, a label resource, a path to a JPEG image and a path to an MJPEG
     * stream. Ids follow the declared order except for IP_AXP (10) and IPCAM (9), so code that
     * needs the id must call getAddDeviceListItemId and not ordinal().
     */
    public enum CameraModel implements AddDeviceItem, TextResourceItem {
        /**
         * Both paths are empty for OTHER.
         */
        OTHER(0, R.string.camera_other, "", ""),
        AIRLINK101(1, R.string.camera_airlink, "jpg/image.jpg", "mjpeg.cgi"),
        APEXIS(2, R.string.camera_apexis, "snapshot.cgi", "videostream.cgi"),
        AXIS_GENERIC(3, R.string.camera_axis_generic, "jpg/image.jpg", "axis-cgi/mjpg/video.cgi"),
        BLUESTROK(4, R.string.camera_bluestrok, "snapshot.jpg", "snapshot.cgi"),
        D_LINK_A(5, R.string.camera_dlinka, "image/jpeg.cgi", "video/mjpeg.cgi"),
        EASYN(6, R.string.camera_easyn, "snapshot.cgi", "videostream.cgi"),
        EPYX(7, R.string.camera_epyx, "snapshot.cgi", "videostream.cgi"),
        FOSCAM(8, R.string.camera_foscam, "snapshot.cgi", "video.cgi"),
        IP_AXP(10, R.string.camera_ipaxp, "snapshot.cgi", "videostream.cgi"),
        IPCAM(9, R.string.camera_ipcam, "snapshot.cgi", "videostream.cgi"),
        LINKSYS(11, R.string.camera_linksys, "img/snapshot.cgi", "img/video.mjpeg"),
        PANASONIC_GENERIC(12, R.string.camera_panasonic_generic, "SnapshotJPEG?Quality=Standard", "nphMotionJpeg?Quality=Standard"),
        PIXORD_GENERIC(13, R.string.camera_pixord_generic, "images1sif", "getimage?camera=1"),
        SHARX(14, R.string.camera_sharx, "snapshot.jpg", "stream.jpg"),
        SONY_GENERIC(15, R.string.camera_sony_generic, "oneshotimage.jpg", "image"),
        TRENDNET_A(16, R.string.camera_trendnet_a, "cgi/jpg/image.cgi", "cgi/mjpg.cgi"),
        TRENDNET_B(17, R.string.camera_trendnet_b, "jpg/image.jpg", "mjpeg.cgi"),
        VILLAR_VELLEMAN(18, R.string.camera_vv, "jpg/image.jpg", "cgi-bin/sf.cgi"),
        VIVOTEK_A(19, R.string.camera_vivotek_a, "cgi-bin/viewer/video.jpg", "video2.mjpg"),
        D_LINK_DCS_5222L(20, R.string.camera_dlink_5222l,"/image/jpeg.cgi","/video/mjpg.cgi"),
        D_LINK_DCS_932L(21, R.string.camera_dlink_932l,"/image/jpeg.cgi","/video/mjpg.cgi");

        int mId;
        int mResId;
        String mJpgPath;
        String mMjpgPath;

        CameraModel(int id, int resId, String jpgPath, String mjpgPath) {
            mId = id;
            mResId = resId;
            mJpgPath = jpgPath;
            mMjpgPath = mjpgPath;
        }


        /**
         * Paths are returned exactly as stored. Most have no leading slash, the two D-Link DCS
         * paths start with one, and PANASONIC_GENERIC already includes a query string, so the
         * caller must take this into account when joining a path to a camera address.
         */
        public String getJpgPath() {
            return mJpgPath;
        }

        public String getMjpgPath(){
            return mMjpgPath;
        }

        @Override
        public int getAddDeviceListItemId() {
            return mId;
        }

        @Override
        public int getTextResId() {
            return mResId;
        }

        /**
         * Pan/tilt requests exist only for FOSCAM, IPCAM and D_LINK_DCS_5222L, and every other
         * model returns an empty string here and in the right, up and down methods. The D-Link
         * request moves by a relative offset: posX is -10 here and +10 in getRightCommand.
         */
        public String getLeftCommand() {

            switch (this) {

                case FOSCAM:
                    return "decoder_control.cgi?command=6&onestep=5";
                case IPCAM:
                    return "decoder_control.cgi?command=4";
                case D_LINK_DCS_5222L:
                    return "cgi/ptdc.cgi?command=set_relative_pos&posX=-10&posY=0";
                default:
                    return "";
            }
        }

        public String getRightCommand() {
            switch (this) {

                case FOSCAM:
                    return "decoder_control.cgi?command=4&onestep=7";
                case IPCAM:
                    return "decoder_control.cgi?command=6";
                case D_LINK_DCS_5222L:
                    return "cgi/ptdc.cgi?command=set_relative_pos&posX=10&posY=0";
                default:
                    return "";
            }
        }

        /**
         * For D_LINK_DCS_5222L, vertical moves keep posX at 0 and change posY, which is +10 here
         * and -10 in getDownCommand.
         */
        public String getUpCommand() {
            switch (this) {

                case FOSCAM:
                    return "decoder_control.cgi?command=0&onestep=1";
                case IPCAM:
                    return "decoder_control.cgi?command=0";
                case D_LINK_DCS_5222L:
                    return "cgi/ptdc.cgi?command=set_relative_pos&posX=0&posY=+10";
                default:
                    return "";
            }

        }

        public String getDownCommand() {
            switch (this) {
                case FOSCAM:
                    return "decoder_control.cgi?command=2&onestep=3";
                case IPCAM:
                    return "decoder_control.cgi?command=2";
                case D_LINK_DCS_5222L:
                    return "cgi/ptdc.cgi?command=set_relative_pos&posX=0&posY=-10";
                default:
                    return "";
            }
        }

        /**
         * Only FOSCAM and IPCAM have a stop request, and both use the same string;
         * D_LINK_DCS_5222L returns an empty string here like every other model.
         */
        public String getStopCommand() {
            switch (this) {

                case FOSCAM:
                    return "decoder_control.cgi?command=5";
                case IPCAM:
                    return "decoder_control.cgi?command=5";
                default:
                    return "";

            }
        }

        @Override
        public String getAddDeviceListItemType() {
            return "";
        }
    }

}
