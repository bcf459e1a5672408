/*
 * Models a device reported by the home controller and builds the matching concrete subclass from
 * the controller's device JSON. fromJson2 reads the top-level object and its "properties" object,
 * drops skipped types, and resolves the known type. createDevice then picks a subclass through an
 * ordered chain of type checks. setFields fills the shared fields, applyExtras lets the subclass
 * read its own keys, and the value and icon are parsed last. Several createDevice branches add the
 * new instance to lists on the HomeCenterState singleton, so parsing changes shared state.
 * Instance methods classify the device by its type strings and send commands through the API
 * executor fetched from ServiceLocator.
 */
package com.ralmefen.backend.model;

import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralmefen.backend.R;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.addDevice.ProductInfo;
import com.ralmefen.backend.api.HcRemoteTokenExecutor;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.backend.icons.IconJsonParser;
import com.ralmefen.backend.icons.IconReference;
import com.ralmefen.backend.icons.download.EmptyIconListener;
import com.ralmefen.backend.model.devices.GateDevice;
import com.ralmefen.backend.model.thermostat.HcThermostatDevice;
import com.ralmefen.backend.model.thermostat.NestThermostatDevice;
import com.ralmefen.backend.model.thermostat.ThermostatDevice;
import com.ralmefen.backend.model.thermostat.ThermostatDevice2;
import com.ralmefen.backend.model.thermostat.ThermostatFanDevice;
import com.ralmefen.backend.model.thermostat.ThermostatFanMode;
import com.ralmefen.backend.model.thermostat.ThermostatModeDevice;
import com.ralmefen.backend.model.thermostat.ThermostatOperatingState;
import com.ralmefen.backend.model.thermostat.ThermostatSetpoint;
import com.ralmefen.backend.model.thermostat.ThermostatValueBase;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.dispatch.actions.DeviceUpdateAction;
import com.ralmefen.dispatch.actions.ItemsRequest;
import com.ralmefen.logging.Logger;
import com.google.gson.reflect.TypeToken;

/**
 * Subclasses get their shared state from setFields, and applyExtras is the hook for
 * subclass-specific JSON, which does nothing at this level.
 */
public abstract class Device implements Numbered, ModelItem {

    private static final String RALMEFEN_SMOKE_SENSOR = "com.ralmefen.smokeDetector";
    /**
     * Matched only against baseType, inside isSmokeSensor; a knownType equal to this value does
     * not count as a smoke sensor.
     */
    public static final String SMOKE_SENSOR = "com.ralmefen.smokeSensor";
    private static final String COLOR_CONTROLLER = "com.ralmefen.colorController";
    public static String rgbControllerType = "com.ralmefen.rgbController";
    public static String multimediaType = "com.ralmefen.multimedia";

    public static String kwiksetType = "com.ralmefen.kwikset";
    public static String lightSensorType = "com.ralmefen.lightSensor";
    public static String zwaveDeviceType = "com.ralmefen.zwaveDevice";
    public static String binarySwitchType = "com.ralmefen.binarySwitch";
    public static String multilevelSwitchType = "com.ralmefen.multilevelSwitch";
    public static String fgd212Type = "com.ralmefen.FGD212";
    public static String rollerShutterType = "com.ralmefen.rollerShutter";
    public static String fgr221Type = "com.ralmefen.FGR221";
    public static String fgrm222Type = "com.ralmefen.FGRM222";
    public static String fgrm223Type = "com.ralmefen.FGRM223";
    public static String temperatureSensorType = "com.ralmefen.temperatureSensor";
    public static String humiditySensorType = "com.ralmefen.humiditySensor";
    public static String thermostatType = "com.ralmefen.thermostat";
    public static String shortThermostatType = "thermostat";
    public static String ipCameraType = "com.ralmefen.ipCamera";
    public static String motionSensorType = "com.ralmefen.motionSensor";
    public static String floodDetectorType = "com.ralmefen.floodDetector";
    public static String heatDetectorType = "com.ralmefen.heatDetector";
    public static String floodSensorType = "com.ralmefen.floodSensor";
    public static String gasDetectorType = "com.ralmefen.gasDetector";
    public static String doorSensorType = "com.ralmefen.doorSensor";
    public static String windowSensorType = "com.ralmefen.windowSensor";
    public static String doorWindowSensorType = "com.ralmefen.doorWindowSensor";
    public static String fgdw002Type = "com.ralmefen.FGDW002";
    public static String doorLockType = "com.ralmefen.doorLock";
    public static String polyControlType = "com.ralmefen.polyControl";
    public static String schlageType = "com.ralmefen.schlage";
    /**
     * Consulted by isLightDevice only when the controller is older than 4.00: a deviceControlType
     * in this fixed list marks the device as a light, and a null control type is simply not
     * contained.
     */
    private static List<Integer> deviceLightsPK = Arrays.asList(2, 5, 7, 11, 23);
    public Integer deviceControlType = 0;
    public Boolean disabled = false;
    public int sectionId = 0;
    /**
     * Replaced as a whole by setFields with the list parsed in fromJson2, which stays empty on
     * controllers older than 4.00.
     */
    public List<String> interfaces = new ArrayList();

    /**
     * Both arguments must be non-null because equals is called on them. A match on either of the
     * two raw type strings, or on the known type, is enough.
     */
    public static boolean isCoDetector(String deviceType, String knownType) {
        return deviceType.equals("com.ralmefen.FGCD001") || deviceType.equals("com.ralmefen.coDetector") || knownType.equals("com.ralmefen.coDetector");
    }

    /**
     * Returns false for every interface on controllers older than 4.00, because fromJson2 leaves
     * the interface list empty there.
     */
    public Boolean hasInterface(String anInterface) {
        return interfaces.contains(anInterface);
    }
    /**
     * Set by fromJson2 through isLightDevice before setFields runs.
     */
    protected boolean isLight = false;

    public void setLight(boolean light) {

        isLight = light;
    }

    public static boolean isRgbwType(String type) {
        return type.equals("com.ralmefen.FGRGBW441M") || type.equals("com.ralmefen.FGRGBW442CC");
    }

    public static String playerType = "com.ralmefen.player";
    public static String matrixType = "com.ralmefen.matrix";

    public static String receiverType = "com.ralmefen.receiver";

    /**
     * Case-sensitive exact match on the lowercase string.
     */
    public static boolean isVideoGate(String someString) {
        return someString.equals("videogate");
    }

    public static boolean isFgpb101(String someType) {
        return someType.equals("com.ralmefen.FGPB101");
    }

    public static boolean isFggc001(String someType) {
        return someType.equals("com.ralmefen.FGGC001");
    }

    public static boolean isFgkf601(String someType) {
        return someType.equals("com.ralmefen.FGKF601");
    }

    public static String remoteControllerType = "com.ralmefen.remoteController";

    private static final String INTERFACES = "interfaces";

    private static final String INTERFACE_LIGHT = "light";

    private static final String BASE_TYPE = "baseType";
    protected Integer id;
    protected String name;
    protected Integer sortOrder;
    protected String type;
    /** Resolved from type. */
    protected String knownType;
    protected Integer iconId;
    protected Boolean dead;
    /**
     * fromJson2 resets this to a bare Object and replaces it only when a "value" string parses, so
     * getValueAsInt yields 0 when the value is missing or unparsable.
     */
    protected Object value;
    protected Boolean viewXml;
    protected IconJsonParser icon;
    /**
     * Assigned by the instance initializer below, so both constructors receive it.
     */
    protected HcRemoteTokenExecutor hcCommunication;
    protected Integer roomId;

    /**
     * Sets only the core fields and forces viewXml to false; baseType, interfaces and the parsed
     * extras keep their field initialisers.
     */
    public Device(Integer id, String name, Integer order, Integer roomID, String type, String knownType, Integer iconID, Boolean dead, Integer deviceControlType, boolean disabled) {
        this.id = id;
        this.name = name;
        sortOrder = order;
        roomId = roomID;
        this.type = type;
        this.knownType = knownType;
        iconId = iconID;
        this.dead = dead;
        this.deviceControlType = deviceControlType;
        this.disabled = disabled;
        viewXml = false;
    }

    {
        // Instance initializers run before either constructor body, so every device, including
        // those made by createDevice through the no-arg constructor, can send commands.
        hcCommunication = ServiceLocator.getInstance().getHcApiService();
    }

    /**
     * Used by createDevice; the fields are filled afterwards by setFields.
     */
    public Device() {
    }

    public static boolean isRemoteControllerType(String type) {
        return type.equals(remoteControllerType);
    }

    /**
     * Returns null for a skipped or unsupported type. It throws JSONException when "type",
     * "properties", "id", "name", "sortOrder" or both room keys are missing.
     */
    public static Device fromJson2(JSONObject jsonDevice) throws JSONException {
        Device device;
        // Computed once and passed along: it decides whether interfaces are parsed, how lights are
        // detected, and which thermostat class is built.
        final boolean versionInterface = HcVersion.isAtLeast400();
        // The type is rewritten by setPassword before any check, so every later comparison and the
        // stored type see the rewritten string.
        String type = setPassword(jsonDevice.getString("type"));
        JSONObject properties = jsonDevice.getJSONObject("properties");
        Boolean disabled = HomeDataParser.getBooleanValue("disabled", properties);
        Integer deviceControlType = HomeDataParser.getIntValue("deviceControlType", properties);

        // The disabled flag counts only when the top-level object has a "disabled" key, although
        // its value is read from properties. With properties.disabled true and no top-level key,
        // the device is kept and still stored as disabled.
        if (isSkippedType(jsonDevice.has("disabled") && disabled, deviceControlType, type))
            return null;

        // Defaults to true when the top-level object has no "enabled" key.
        Boolean enabled = true;
        if (jsonDevice.has("enabled")) {
            enabled = HomeDataParser.getBooleanValue("enabled", jsonDevice);
        }

        JSONArray parameters = getParameters(properties);
        int endPointId = getEndPointId(properties);
        // Receives the top-level object, so "visible" is read from there and not from properties.
        boolean visible = isVisible(jsonDevice);
        String zwaveCompany = getStringOrEmpty(properties, "zwaveCompany");
        String productInfo = getStringOrEmpty(properties, "productInfo");
        BaseApplication.logCustom("ACCELEROMETER", type);
        String knownType = DeviceNode.resolveDeviceType(type);
        BaseApplication.logCustom("ACCELEROMETER", knownType);
        // Falls back to the known type, so base-type checks also match whenever the known-type
        // value equals the constant being tested.
        String baseType = jsonDevice.has(Device.BASE_TYPE) ?
                jsonDevice.getString(Device.BASE_TYPE) :
                knownType;
        List<String> ifaces = new ArrayList<>();
        // Interfaces are parsed only on 4.00 or later controllers; otherwise the list stays empty,
        // which also disables the "power" branch below.
        if (versionInterface && jsonDevice.has(Device.INTERFACES)) {
            Type listType = new TypeToken<ArrayList<String>>() {
            }.getType();
            ifaces = GsonProvider.getInstance().fromJson(jsonDevice.getJSONArray(Device.INTERFACES).toString(), listType);
        }

        int id = jsonDevice.getInt("id");

        Boolean dead = HomeDataParser.getBooleanValue("dead", properties);
        Double valueSensor = null;
        // "power" wins only when the interface is listed and the key is present. With ifaces
        // ["power"] and properties {power: 12.5, valueSensor: 3}, the result is 12.5. Without the
        // interface it is 3, and with neither key it stays null, which getPowerText shows as "0
        // W".
        if (ifaces.contains("power") && properties.has("power")) {
            valueSensor = HomeDataParser.getDoubleValue("power", properties);
        } else if (properties.has("valueSensor")) {
            valueSensor = HomeDataParser.getDoubleValue("valueSensor", properties);
        }

        // An IP camera keeps viewXml only if its raw type is the intercom type. Any other camera
        // with viewXml true gets false here and reaches the ipCameraType branch of createDevice
        // instead.
        boolean _viewXml = getViewXml(jsonDevice) && (!knownType.equals(ipCameraType) || type.equals("com.ralmefen.ralmefenIntercom"));

        // Runs before setFields, so some subclasses are already added to HomeCenterState lists
        // while their shared fields are still unset.
        device = createDevice(jsonDevice, versionInterface, type, baseType, properties, deviceControlType, knownType, id, _viewXml);
        if (device == null) {
            return null;
        }

        // isNull is true for both a missing key and a JSON null, so "roomID" is tried then; getInt
        // throws if neither key holds a number.
        String jsonKeyRoom = "roomId";
        if (jsonDevice.isNull(jsonKeyRoom))
            jsonKeyRoom = "roomID";

        device.setLight(isLightDevice(versionInterface, deviceControlType, ifaces));
        device.setFields(id, jsonDevice.getString("name"),
                jsonDevice.getInt("sortOrder"), jsonDevice.getInt(jsonKeyRoom), type,
                knownType, parseIconId(jsonDevice, properties), dead, deviceControlType,
                disabled, valueSensor, baseType, enabled, ifaces, _viewXml, parameters,
                endPointId, visible, zwaveCompany, productInfo);


        // Runs after setFields so the subclass sees the shared fields. A device whose raw type is
        // FGT001 already had applyExtras called inside createDevice, so for it this is the second
        // call.
        device.applyExtras(jsonDevice);

        // Must follow setFields because setValueFromString clamps using knownType.
        setValueFromJson(properties, device);
        device.setUpIcon(properties);

        // Intercom devices are the only RecordingDevice created in createDevice, and they get
        // extra gate and camera entries.
        if (device instanceof RecordingDevice)
            registerListeners(device, jsonDevice);

        return device;

    }

    /**
     * Rewrites the two FGWP10x types to the FGP111 type; every other type passes through
     * unchanged.
     */
    private static String setPassword(String type) {
        if (type.equals("com.ralmefen.FGWP101")) return "com.ralmefen.FGP111";
        if (type.equals("com.ralmefen.FGWP102")) return "com.ralmefen.FGP111";

        return type;
    }

    /**
     * A device is skipped when it is disabled, when its deviceControlType is 52, or when its type
     * is one of the fixed names below. For example, type "HC_user" with control type 0 is skipped
     * and logged as SKIPPED2.
     */
    private static boolean isSkippedType(boolean disabled, int deviceControlType, String type) {
        if (disabled || deviceControlType == 52) {
            Log.e("Ralmefen", "type SKIPPED1" + type);
            return true;
        }

        if (type.equals("unknown")
                || type.equals("HC_user")
                || type.equals("combo_device")
                || type.equals("iOS_device")
                || type.equals("multi_level_sensor")
                || type.equals("remote_controller")
                || type.equals("helios_IP")
                || type.equals("helios_user")
                || type.equals("VOIP_user")
                || type.equals("unknown_device")) {
            Log.e("Ralmefen", "type SKIPPED2" + type);
            return true;
        }

        return false;
    }

    /**
     * Returns null when the key is absent or is not an array, and getParameterArray then returns
     * that null.
     */
    private static JSONArray getParameters(JSONObject properties) {
        JSONArray parameters = null;
        if (properties.has("parameters")) {
            try {
                parameters = properties.getJSONArray("parameters");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return parameters;
    }

    /**
     * Defaults to -1. The value is read as a string, which org.json produces for a numeric value
     * too, and is then parsed by HomeDataParser.
     */
    private static int getEndPointId(JSONObject properties) {

        int endPointId = -1;
        if (properties.has("endPointId")) {
            try {
                endPointId = HomeDataParser.parseIntValue(properties.getString("endPointId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return endPointId;
    }

    /**
     * Defaults to false. org.json's getBoolean also accepts the strings "true" and "false"; any
     * other value throws, is caught, and leaves false.
     */
    private static boolean isVisible(JSONObject properties) {
        boolean visible = false;
        if (properties.has("visible")) {
            try {
                visible = properties.getBoolean("visible");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return visible;
    }

    /**
     * Returns "" when the key is absent or the read fails; a non-string value comes back in string
     * form.
     */
    private static String getStringOrEmpty(JSONObject properties, String fieldName) {
        String string = "";
        if (properties.has(fieldName)) {
            try {
                string = properties.getString(fieldName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return string;
    }

    /**
     * Any failure while reading the flag is logged and treated as false, so the result is never
     * null.
     */
    private static Boolean getViewXml(JSONObject jsonDevice) {
        boolean viewXml = false;
        if (jsonDevice.has("viewXml"))
            try {
                viewXml = jsonDevice.getBoolean("viewXml");
            } catch (Exception e) {
                BaseApplication.logException(e);
            }
        return viewXml;
    }

    /**
     * On 4.00 or later only the "light" interface counts. For example, a 4.00 controller with
     * deviceControlType 2 and no "light" interface gives false. On an older controller the same
     * control type gives true because 2 is in deviceLightsPK.
     */
    private static boolean isLightDevice(boolean newStyleApi, Integer deviceControlType, List<String> iface) {
        if (newStyleApi && iface.contains(INTERFACE_LIGHT)) return true;
        if (newStyleApi) return false;
        return deviceLightsPK.contains(deviceControlType);
    }

    /**
     * The first matching branch wins, so order matters. viewXml overrides every type check, a
     * roller shutter is tested before color, dimmer and switch, and a type matching two predicates
     * takes the earlier branch. Unmatched types are logged and yield null.
     */
    private static Device createDevice(JSONObject jsonDevice, boolean versionInterface, String type, String baseType, JSONObject properties, Integer deviceControlType, String knownType, int id, Boolean viewXml) throws JSONException {
        Device device;
        if (unboxBoolean(viewXml)) {
            if (type.equals("com.ralmefen.nestThermostat")) {
                device = new NestThermostatDevice();
                ((NestThermostatDevice) device).setFahrenheit(SystemInfo.isFahrenheit());
            } else if (type.equals("com.ralmefen.ralmefenIntercom"))
                device = new RecordingDevice();
            else
                device = new NestPlugin();

            // Every viewXml device's id is added to the selected-ids collection on
            // HomeCenterState.
            HomeCenterState.getInstance().getSelectedIds().add(id);
        } else if (isRollerShutter(knownType, baseType)) {
            // MultiValueDevice needs both a "value2" property and deviceControlType 55; any other
            // roller shutter becomes RollerShutter.
            if (hasValue2Type(properties, deviceControlType)) {
                device = new MultiValueDevice();
            } else {
                device = new RollerShutter();
            }
        } else if (isColorController(knownType, baseType) && deviceControlType != null) {
            device = new ColorDevice();
        } else if (isDimmer(knownType)) {
            SimpleActuator actuator = new SimpleActuator();
            // Dimmers are added to the alarms list on HomeCenterState as well as being returned.
            HomeCenterState.getInstance().getAlarms().add(actuator);
            device = actuator;
        } else if (isSwitch(knownType) || isDoorLock(knownType, baseType)) {
            ColorDimmer alarmState = new ColorDimmer();

            // Switches and door locks are added to the scenes list on HomeCenterState.
            HomeCenterState.getInstance().getScenes().add(alarmState);
            device = alarmState;
        } else if (knownType.equals(ipCameraType)) {
            IpCamera ipCamera;
            // The subclass depends on whether the top-level interfaces array contains the string
            // checked by hasNestDevice, whatever the controller version.
            if (hasNestDevice(jsonDevice))
                ipCamera = new NestSwitchDevice();
            else
                ipCamera = new IpCamera();

            // Both camera variants are added to the sensors list on HomeCenterState.
            HomeCenterState.getInstance().getSensors().add(ipCamera);
            device = ipCamera;
        } else if (knownType.equals("com.ralmefen.accelerometer")) {
            device = new AccelerometerDevice2();
        } else if (isFgcd001(knownType)) {
            device = new AirQualitySensor();
        } else if (isMotionSensor(knownType, baseType)) {
            device = new AlarmZone();
        } else if (isFloodSensor(knownType, baseType)) {
            device = new GenericDevice();
        } else if (isSmokeSensor(knownType, baseType)) {
            device = new SmokeSensorDevice();
        } else if (isSensorType(knownType)) {
            device = new MeasurementSensor();
        } else if (knownType.equals(thermostatType)) {
            // On 4.00 or later a plain ThermostatDevice is built. Otherwise HcThermostatDevice
            // parses the JSON immediately, so it reads its data before setFields runs.
            if (versionInterface) {
                device = new ThermostatDevice();
            } else {
                HcThermostatDevice hcThermostatDevice = new HcThermostatDevice();
                hcThermostatDevice.parseHcThermostat(jsonDevice, versionInterface);

                device = hcThermostatDevice;
            }
        } else if (knownType.equals("com.ralmefen.thermostatMode")) {
            device = new ThermostatModeDevice();
        } else if (knownType.equals("com.ralmefen.thermostatFanMode")) {
            device = new ThermostatFanDevice();
        } else if (knownType.equals("com.ralmefen.thermostatState")) {
            device = new ThermostatValueBase();
        } else if (knownType.equals("com.ralmefen.thermostatOperatingState")) {
            device = new ThermostatOperatingState();
        } else if (knownType.equals("com.ralmefen.thermostatFanState")) {
            device = new ThermostatFanMode();
        } else if (type.equals("com.ralmefen.FGT001")) {
            device = new ThermostatDevice2();
            device.applyExtras(jsonDevice);
        } else if (knownType.equals("com.ralmefen.thermostatSetpoint")) {
            device = new ThermostatSetpoint();
        } else if (knownType.equals("com.ralmefen.thermostatDanfoss")) {
            HcThermostatDevice hcThermostatDevice = new HcThermostatDevice();
            hcThermostatDevice.parseHcThermostat(jsonDevice, versionInterface);

            device = hcThermostatDevice;
        } else if (knownType.equals(doorSensorType) || knownType.equals(windowSensorType) || knownType.equals(doorWindowSensorType)) {
            device = new OpenCloseAlarm();
        } else if (knownType.equals("virtual_device")) {
            device = new MultiUiDevice();
        } else if (knownType.equals("com.ralmefen.satelPartition")) {
            device = new AlarmPanel();
        } else if (knownType.equals("com.ralmefen.barrier")) {
            device = new Gate();
        } else if (knownType.equals("com.ralmefen.FGGC001")) {
            device = new PlainSensor();
        } else if (knownType.equals("com.ralmefen.FGPB101")) {
            // FGPB101 becomes AlarmPanel2 only when properties contain "ralmefenAlarm"; otherwise a
            // PlainSensor.
            if (properties.has("ralmefenAlarm")) {
                device = new AlarmPanel2();
            } else {
                device = new PlainSensor();
            }
        } else if (knownType.equals("com.ralmefen.FGKF601")) {
            device = new PlainSensor();

        } else if (knownType.equals(remoteControllerType)) {
            device = new CentralSceneKeyState();
        } else if (knownType.equals(heatDetectorType)) {
            device = new PlainDevice();
        } else if (knownType.equals("com.ralmefen.usbPort")) {
            device = new SimpleDevice();
        } else {
            BaseApplication.logCustom("Ralmefen", "Parsing Device - type not implemented: " + type);
            return null;
        }
        return device;
    }

    private static int parseIconId(JSONObject jsonDevice, JSONObject properties) throws JSONException {
        // A "deviceIcon" in properties wins. Otherwise the top-level "iconId" is used, or "iconID"
        // when "iconId" is null or absent. optInt returns 0 when the chosen key is missing or not
        // numeric, so {iconID: 7} yields 7 and {} yields 0.
        return properties.has("deviceIcon") ? properties.getInt("deviceIcon")
                : jsonDevice.optInt(jsonDevice.isNull("iconId") ? "iconID" : "iconId");
    }

    private static void setValueFromJson(JSONObject properties, Device device) throws JSONException {
        // Reset first, so a device without "value", or with an unparsable one, reports 0 from
        // getValueAsInt.
        device.value = new Object();
        if (properties.has("value")) {
            device.setValueFromString(properties.getString("value"));
        }
    }

    // An intercom also gets a gate entry and a camera entry.
    private static void registerListeners(Device device, JSONObject jsonDevice) throws JSONException {
        // The gate entry and the camera entry below each wrap the same device and read their own
        // extras from the same JSON.
        GateDevice intercomGate = new GateDevice(device);
        intercomGate.applyExtras(jsonDevice);
        HomeCenterState.getInstance().getPlugins().add(intercomGate);
        // Fully qualified because this is a different IpCamera class from the one createDevice
        // builds.
        com.ralmefen.backend.model.devices.IpCamera intercomCamera = new com.ralmefen.backend.model.devices.IpCamera(device);
        intercomCamera.applyExtras(jsonDevice);
        HomeCenterState.getInstance().getSensors().add(intercomCamera);
    }

    /**
     * The argument must be non-null; auto-unboxing a null throws NullPointerException.
     */
    private static boolean unboxBoolean(Boolean value) {
        return value;
    }

    /**
     * Overwrites every shared field. eventSupport is stored as viewXml, and the product-info
     * string is kept raw for getProductInfo to parse later.
     */
    public void setFields(Integer id, String name, Integer sortKey, Integer roomID, String type
            , String knownType, Integer iconID, Boolean dead, Integer deviceControlType, boolean disabled
            , Double valueSensor, String baseType, boolean enabled, List<String> interfaces
            , Boolean eventSupport, JSONArray parameters, int endPointId, boolean visible
            , String zwaveCompany, String productInfo) {

        this.id = id;
        this.name = name;
        sortOrder = sortKey;
        roomId = roomID;
        this.type = type;
        this.knownType = knownType;
        iconId = iconID;
        this.dead = dead;
        this.deviceControlType = deviceControlType;
        this.disabled = disabled;
        this.valueSensor = valueSensor;
        this.baseType = baseType;
        this.enabled = enabled;
        this.interfaces = interfaces;
        viewXml = eventSupport;
        mParameters = parameters;
        mEndPointId = endPointId;
        mVisible = visible;
        mZwaveCompany = zwaveCompany;
        this.productInfoString = productInfo;
    }

    /**
     * fromJson2 passes the properties object here. When "icon" is absent or unreadable, or parsing
     * yields null, an EmptyIconListener is used, so getIcon is non-null after this call; an icon
     * already set is kept when the key is missing.
     */
    protected void setUpIcon(JSONObject jsonObject) {
        BaseApplication.logCustom("iv2", "setUpIconIfNotSet: " + type);
        try {
            if (jsonObject.has("icon")) {
                BaseApplication.logCustom("iv2", "icon FOUND");
                icon = IconReference.parse(jsonObject.getString("icon"));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (icon == null) {
            {
                BaseApplication.logCustom("iv2", "icon NOT found");
                icon = new EmptyIconListener();
            }
        }

    }

    /**
     * FGR221 counts only through baseType, while FGRM222 and FGRM223 count only through knownType.
     */
    public static boolean isRollerShutter(String knownType, String baseType) {
        return knownType.equals(rollerShutterType)
                || baseType.equals(rollerShutterType)
                || baseType.equals(fgr221Type)
                || knownType.equals(fgrm222Type)
                || knownType.equals(fgrm223Type);
    }

    private static boolean hasValue2Type(JSONObject jsonObject, Integer deviceControlType) {
        // Both conditions are required: a "value2" key alone does not pick MultiValueDevice.
        return jsonObject.has("value2") && deviceControlType == 55;
    }

    public static boolean isColorController(String knownType, String baseType) {
        return knownType.equals(rgbControllerType) ||
                baseType.equals(rgbControllerType)
                || knownType.equals("com.ralmefen.FGRGBW441M")
                || knownType.equals("com.ralmefen.FGRGBW442CC")
                || knownType.equals(COLOR_CONTROLLER);
    }

    public static boolean isDimmer(String knownType) {
        return knownType.equals(multilevelSwitchType) || knownType.equals(fgd212Type);
    }

    /**
     * if device is binary switch or smth.
     */
    public static boolean isSwitch(String knownType) {
        // Also lists the FGWP10x types, which setPassword rewrites on the raw type only; whether
        // they remain in knownType depends on DeviceNode.resolveDeviceType.
        return knownType.equals(binarySwitchType)
                || knownType.equals("com.ralmefen.operatingModeHorstmann")
                || knownType.equals("com.ralmefen.FGWP101")
                || knownType.equals("com.ralmefen.FGP111")
                || knownType.equals("com.ralmefen.FGWP102")
                || knownType.equals("com.ralmefen.FGWPB121")
                || knownType.equals("com.ralmefen.FGWPI121")
                || knownType.equals("com.ralmefen.FGWPG121");
    }

    public static boolean isDoorLock(String knownType, String baseType) {
        return knownType.equals(doorLockType)
                || knownType.equals(polyControlType)
                || knownType.equals(schlageType)
                || knownType.equals(kwiksetType)
                || baseType.equals(doorLockType)
                || baseType.equals(polyControlType)
                || baseType.equals(schlageType)
                || baseType.equals(kwiksetType);
    }

    /**
     * Reads the top-level interfaces regardless of controller version; a malformed array gives
     * false.
     */
    private static boolean hasNestDevice(JSONObject jsonDevice) {
        if (jsonDevice.has("interfaces")) {
            Type listType = new TypeToken<ArrayList<String>>() {
            }.getType();

            boolean hasInterface = false;
            try {
                hasInterface = ((ArrayList<String>) GsonProvider.getInstance().fromJson(jsonDevice.getJSONArray("interfaces").toString(), listType)).contains("nestDevice");
            } catch (JSONException e) {
                return false;
            }

            if (hasInterface)
                return true;
        }
        return false;
    }

    public static boolean isFgcd001(String knownType) {
        return knownType.equals("com.ralmefen.FGCD001");
    }

    public static boolean isMotionSensor(String knownType, String baseType) {
        return knownType.equals(motionSensorType)
                || baseType.equals(motionSensorType);
    }

    public static boolean isFloodSensor(String knownType, String baseType) {
        return knownType.equals(floodDetectorType)
                || baseType.equals(floodDetectorType);
    }

    /**
     * Gas detectors count as smoke sensors here, and so does a baseType equal to SMOKE_SENSOR.
     */
    public static boolean isSmokeSensor(String knownType, String baseType) {
        return knownType.equals(gasDetectorType)
                || baseType.equals(gasDetectorType)
                || baseType.equals(SMOKE_SENSOR);
    }

    public static boolean isSensorType(String knownType) {
        return knownType.equals(temperatureSensorType)
                || knownType.equals(humiditySensorType)
                || knownType.equals(lightSensorType)
                || knownType.equals("com.ralmefen.multilevelSensor")
                || knownType.equals("com.ralmefen.seismometer");
    }

    /**
     * Parses the string and then clamps it by knownType. Any failure is logged and the previous
     * value is kept. For a roller shutter, "150" is stored as 100.
     */
    public void setValueFromString(String stringValue) {

        try {
            value = HomeDataParser.parseIntValue(stringValue);
            value = clampValue(knownType, (int) value);

        } catch (Exception e) {
            BaseApplication.logException(e);
        }
    }

    /**
     * Clamps to 0–100 for a roller shutter, 0–99 for dimmers, and 0–1 for binary switches and the
     * three detector types; other types pass through. For example, a binary switch value of 5
     * gives 1, -3 gives 0, and 250 on an unknown type stays 250.
     */
    public static int clampValue(String type, int value) {
        if (type.equals(rollerShutterType)) {
            int lower = 0;
            int upper = 100;
            if (value > upper) value = upper;
            if (value < lower) return lower;
        } else if (type.equals(binarySwitchType)) {
            int lower = 0;
            int upper = 1;
            if (value > upper) value = upper;
            if (value < lower) return lower;
        } else if (isDimmer(type)) {
            int lower = 0;
            int upper = 99;
            if (value > upper) value = upper;
            if (value < lower) return lower;
        } else if (type.equals(motionSensorType)
                || type.equals(floodDetectorType)
                || type.equals(gasDetectorType)) {
            int lower = 0;
            int upper = 1;
            if (value > upper) value = upper;
            if (value < lower) return lower;
        }
        return value;
    }

    public static boolean isShownDevice(Device device) {
        // Because && binds tighter than ||, a device is shown when it is not a color device, when
        // its control type is 50–52, or when it is a color device with control type 1 or 23. A
        // color device with control type 10 is hidden.
        return !device.isColorDevice() || device.deviceControlType >= 50 && device.deviceControlType <= 52 || (device.isColorDevice() && ((device.deviceControlType == 1) || (device.deviceControlType == 23)));
    }

    public boolean isColorDevice() {
        return Device.isColorController(getKnownType(), getBaseType());
    }

    public String getKnownType() {
        return knownType;
    }

    public String getBaseType() {
        return baseType;
    }

    public boolean isViewXml() {
        return unboxBoolean(viewXml);
    }

    public boolean isCoDetectorDevice() {
        return getKnownType().equals("com.ralmefen.FGCD001");
    }

    public boolean isRollerShutterDevice() {
        return Device.isRollerShutter(getKnownType(), getBaseType());
    }

    public boolean isDimmerDevice() {
        return Device.isDimmer(getKnownType());
    }

    /**
     * Decided by type alone, not by the current value; isOn2 is the value-based check.
     */
    public boolean isOn() {
        return getKnownType().equals(motionSensorType)
                || getKnownType().equals(windowSensorType)
                || getKnownType().equals(doorSensorType)
                || getKnownType().equals(doorWindowSensorType)
                || this instanceof AlarmPanel2;
    }

    public boolean isEnvironmentSensor() {
        return knownType.equals(temperatureSensorType)
                || knownType.equals(humiditySensorType)
                || knownType.equals(lightSensorType);
    }

    public boolean isThermostat() {
        return type.equals("com.ralmefen.FGT001")
                || knownType.equals("com.ralmefen.thermostatDanfoss")
                || knownType.equals(thermostatType)
                || knownType.equals("com.ralmefen.thermostatSetpoint");
    }

    public boolean isLight() {
        return isLight;
    }

    /**
     * Stays -1 unless setFields stores a parsed end point.
     */
    int mEndPointId = -1;

    public int getEndPoint() {
        return mEndPointId;
    }

    boolean mVisible = false;

    public boolean getVisible() {
        return mVisible;
    }

    JSONArray mParameters = null;

    public JSONArray getParameterArray() {
        return mParameters;
    }

    String mZwaveCompany = "";

    public String getZwaveCompany() {
        return mZwaveCompany;
    }

    private String baseType = "";
    private Boolean isPlug = false;
    private String productInfoString = "";
    private ProductInfo productInfo;

    /**
     * Built once from the stored string on first call and cached; a later setFields call does not
     * rebuild it.
     */
    public ProductInfo getProductInfo() {
        if (productInfo == null) {
            productInfo = new ProductInfo(productInfoString);
        }

        return productInfo;
    }

    public IconJsonParser getIcon() {
        return icon;
    }

    public boolean isSmokeDevice() {
        return isSmokeSensor(getKnownType(), getBaseType());
    }
    public boolean isFloodDevice() {
        return isFloodSensor(getKnownType(), getBaseType());
    }

    public boolean isSwitchDevice() {
        return isSwitch(getKnownType());
    }

    public boolean isDoorLockDevice() {
        return isDoorLock(getKnownType(), getBaseType());
    }

    public boolean isPlugDevice() {
        return isFgwp(getBaseType(), getType()) || getIsPlug();
    }
    /**
     * Both arguments must be non-null. A plug is recognised from the FGWP base type or from the
     * raw FGP111 type, which includes the types setPassword rewrites.
     */
    public static boolean isFgwp(String baseType, String type) {
        return baseType.equals("com.ralmefen.FGWP") || type.equals("com.ralmefen.FGP111");
    }
    public String getType() {
        return type;
    }
    public Boolean getIsPlug() {
        return isPlug;
    }

    public interface RoomChangeCallback {
        void onSuccess4();

        void onFailure4();
    }

    public String getTypeName() {
        return type;
    }

    public void sendSetAjar() {
        // Sends the action by device id with no callback; sendStop and wakeUpDeadDevice work the
        // same way with other action names.
        hcCommunication.send(new ItemsRequest(id, "setAjar"));
    }

    public void sendStop() {
        hcCommunication.send(new ItemsRequest(id, "stop"));
    }

    public String getAddress() {
        return name;
    }

    @Override
    public Integer getNumber() {
        return sortOrder;
    }

    public Boolean isDead() {
        return dead;
    }

    public Integer getValueInt() {
        return (getValueAsInt());
    }

    /**
     * A Double is truncated toward zero, so 42.9 gives 42; an unparsed Object value gives 0.
     */
    public Integer getValueAsInt() {
        if (value instanceof Double) {
            return ((Double) value).intValue();
        } else if (value instanceof Integer) {
            return (Integer) value;
        }
        return 0;
    }

    public void setValue(Integer integer) {
        value = integer;
    }

    public boolean isOn2() {
        return getValueAsInt() > 0;
    }

    public Integer getSectionId() {
        return sectionId;
    }

    /**
     * Falls back to the raw knownType string for types without a localized name.
     */
    public String getDisplayName(Resources resources) {
        return knownType.equals(motionSensorType) ? resources.getString(R.string.motion_sensor)
                : knownType.equals(windowSensorType) ? resources.getString(R.string.window_sensor)
                : knownType.equals(doorSensorType) ? resources.getString(R.string.door_sensor)
                : knownType;
    }

    public Integer getIconId() {
        return iconId;
    }

    private Double valueSensor;


    public Double getValueSensor() {
        return valueSensor;
    }

    public String getPowerText() {
        if (valueSensor != null) {
            // A null reading shows as "0 W"; otherwise the two-decimal formatter from SystemInfo
            // is used.
            return SystemInfo.getTwoDecimalFormat().format(valueSensor) + " W";
        }
        return "0 W";
    }

    public void setPlug(Boolean isPlug) {
        this.isPlug = isPlug;
    }

    /**
     * isButton is ignored here; only the "value" property has a title, and any other property maps
     * to not_implemented.
     */
    public int getTitleRes(String property, boolean isButton) {
        if (property.equals("value")) {
            if (getValueAsInt() == 0) {
                return R.string.off;
            } else {
                return R.string.on;
            }
        }
        return R.string.not_implemented;
    }

    /**
     * A button shows the action that flips the state, while a label shows the state: with value 0
     * a button gives on_button and a label gives off.
     */
    public int getButtonRes(String property, boolean isButton) {
        if (property.equals("value")) {
            if (getValueAsInt() == 0) {
                return isButton ? R.string.on_button : R.string.off;
            } else {
                return isButton ? R.string.off_button : R.string.on;
            }
        }
        return R.string.not_implemented;
    }

    private Boolean enabled;

    public boolean isEnabled() {
        // Unboxes the flag stored by setFields, which fromJson2 always supplies.
        return enabled;
    }

    public Room getRoom() {
        // Looks up the group map by roomId and casts the entry to Room; roomId must be non-null
        // for intValue.
        return (Room) HomeCenterState.getInstance().getGroupMap().get(getRoomId().intValue());
    }

    public Integer getRoomId() {
        return roomId;
    }

    public void wakeUpDeadDevice() {
        hcCommunication.send(new ItemsRequest(id, "wakeUpDeadDevice"));
    }

    /**
     * Copies only the core constructor fields; value, baseType, interfaces, icon and the parsed
     * extras stay unchanged.
     */
    public void copyFrom(Device device) {
        id = device.id;
        name = device.name;
        sortOrder = device.sortOrder;
        roomId = device.roomId;
        type = device.type;
        knownType = device.knownType;
        iconId = device.iconId;
        dead = device.dead;
        deviceControlType = device.deviceControlType;
        disabled = device.disabled;
    }

    /**
     * Sends a DeviceUpdateAction carrying the new room and getPort(). On success it updates
     * roomId, notifies the caller, and only then moves the device between groups, so the callback
     * runs before the group move. On failure only the callback runs and local state is untouched.
     */
    public void changeRoom(final int oldRoom, final int newRoom, final RoomChangeCallback callback) {

        Logger.logThermostat("changeRoom: " + oldRoom + " | " + newRoom);

        hcCommunication.sendWithCallback(new DeviceUpdateAction(newRoom, getPort()), new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String val) {
                handleSuccess(val);
            }

            @Override
            public void onFailure(ApiException error) {
                handleFailure(error);
            }

            public void handleSuccess(String volley) {

                setRoomId(newRoom);
                callback.onSuccess4();

                HomeCenterState.getInstance().moveToGroup(Device.this, oldRoom, newRoom);

            }

            public void handleFailure(ApiException error) {
                callback.onFailure4();
            }


        });
    }

    /**
     * Returns the device id, which is what changeRoom sends as the device to update.
     */
    public Integer getPort() {
        return id;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    @Override
    public String toString() {
        return "Device{" +
                "deviceControlType=" + deviceControlType +
                ", disabled=" + disabled +
                ", sectionId=" + sectionId +
                ", interfaces=" + interfaces +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", sortOrder=" + sortOrder +
                ", roomId=" + roomId +
                ", type='" + type + '\'' +
                ", knownType='" + knownType + '\'' +
                ", iconId=" + iconId +
                ", dead=" + dead +
                ", value=" + value +
                ", viewXml=" + viewXml +
                ", isLight=" + isLight +
                ", icon=" + icon +
                ", hcCommunication=" + hcCommunication +
                ", mParameters=" + mParameters +
                ", mEndPointId=" + mEndPointId +
                ", mVisible=" + mVisible +
                ", mZwaveCompany='" + mZwaveCompany + '\'' +
                ", valueSensor=" + valueSensor +
                ", enabled=" + enabled +
                ", baseType='" + baseType + '\'' +
                ", isPlug=" + isPlug +
                ", productInfoString='" + productInfoString + '\'' +
                ", productInfo=" + productInfo +
                '}';
    }

    public String getSubtitle() {
        return "";
    }

    /**
     * A no-op hook that fromJson2 calls after setFields; subclasses override it to read their own
     * keys from the device JSON.
     */
    public void applyExtras(JSONObject jsonDevice) throws JSONException {

    }
}
