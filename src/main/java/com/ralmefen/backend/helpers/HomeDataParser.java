/*
 * Turns the hub's JSON into the in-memory home model held by HomeCenterState, both for a full load
 * and for incremental refreshes. parseHomeData clears the session and parses the essential parts:
 * info, hierarchy, sections, rooms, devices and icons. Any failure there returns false. It then
 * parses optional parts, each in its own try. Last, it links devices and scenes into rooms and
 * sections, sorts them and builds the flat scene list. parseUpdate reads a refresh payload and
 * writes scene flags and device fields by reflection, looking devices up in the plugin map that a
 * full load fills. It then merges ids from the registered EventParsers into an UpdateResult.
 */
package com.ralmefen.backend.helpers;

import android.content.res.Resources;
import android.util.SparseArray;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.icons.download.RoomIcon;
import com.ralmefen.backend.icons.download.SceneIcon;
import com.ralmefen.backend.icons.download.VirtualDeviceIcon;
import com.ralmefen.backend.model.AlarmDevice;
import com.ralmefen.backend.model.AlarmEvent;
import com.ralmefen.backend.model.AlarmEvent.EventType;
import com.ralmefen.backend.model.AlarmPartition;
import com.ralmefen.backend.model.ColorDevice;
import com.ralmefen.backend.model.Controllable;
import com.ralmefen.backend.model.DeviceNode;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.ElementHolder;
import com.ralmefen.backend.model.MultiUiDevice;
import com.ralmefen.backend.model.NestPlugin;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Scene;
import com.ralmefen.backend.model.Scene2;
import com.ralmefen.backend.model.Section;
import com.ralmefen.backend.model.SensorDefaults;
import com.ralmefen.backend.model.SystemInfo;
import com.ralmefen.backend.model.UpdateResult;
import com.ralmefen.backend.model.VideoGate;
import com.ralmefen.backend.model.Weather;
import com.ralmefen.backend.model.virtual.VirtualSensor;
import com.ralmefen.backend.model.thermostat.NestThermostatDevice;
import com.ralmefen.dispatch.parse.HeatingZoneParser;
import com.ralmefen.dispatch.parse.RoomParser;
import com.ralmefen.logging.Logger;
import com.ralmefen.parser.CentralSceneParser;
import com.ralmefen.parser.DeviceEventParser;
import com.ralmefen.parser.EventParser;
import com.ralmefen.parser.ParseResult;
import com.ralmefen.parser.StatusParser;
import com.ralmefen.parser.VideoGateParser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HomeDataParser {
    /**
     * Extra parsers run against the whole update JSON after the device changes are applied. The
     * ids each one returns are appended to the changed-device list. The list is filled once, at
     * class load, in the order below.
     */
    private static List<EventParser> parsers = new ArrayList();

    static {
        parsers.add(new DeviceEventParser());
        parsers.add(new StatusParser());
        parsers.add(new VideoGateParser());
        parsers.add(new CentralSceneParser());
    }

    /**
     * Each of the three arrays stays null when its key is absent. Because the reads share one try,
     * a JSONException on an earlier key also leaves the later arrays null.
     */
    public static UpdateResult parseUpdate(BaseActivity context, JSONObject json) {
        JSONArray events = null;
        JSONArray changes = null;
        JSONArray alarmChanges = null;
        try {
            if (json.has("changes")) {
                changes = json.getJSONArray("changes");
            }
            if (json.has("alarmChanges")) {
                alarmChanges = json.getJSONArray("alarmChanges");
            }
            if (json.has("events")) {
                events = json.getJSONArray("events");
            }
        } catch (JSONException e) {
            BaseApplication.logException(e);
        }
        // getLongValue yields 0 when the timestamp is missing, so the offset below then equals the
        // device clock itself.
        Long timestamp = getLongValue("timestamp", json);
        applyTimeOffset(timestamp.longValue());
        ArrayList<AlarmEvent> sceneEvents = parseSceneStates(alarmChanges, timestamp);
        // The returned UpdateResult takes its heating-zone ids from this call, not from the result
        // of parseDeviceChanges.
        ArrayList<Integer> heatingZones = HeatingZoneParser.parseZoneIds(events);
        UpdateResult result = parseDeviceChanges(context, changes, events, timestamp);
        // additional parsers may report further changed device ids
        for (EventParser parser : parsers) {
            ParseResult parseResult = parser.parse(json);
            // The list can receive ids that parseDeviceChanges already added, so it may hold
            // duplicates.
            result.changedDevices.addAll(parseResult.getIds());
        }
        // Scene events from alarmChanges are appended after the device alarm events collected
        // during field updates.
        result.alarmEvents.addAll(sceneEvents);
        // The session helper sees the merged list, including ids from the extra parsers, before
        // the final result is built.
        context.getSessionHelper().updateAlarmDeviceLists(result.changedDevices);
        return new UpdateResult(result.changedDevices, heatingZones, result.weatherUpdated, result.alarmEvents, result.alarmingDevices);
    }

    /**
     * Returns 0 for a missing or non-numeric key, never null. parseUpdate relies on this when it
     * unboxes the timestamp.
     */
    public static Long getLongValue(String key, JSONObject json) {
        try {
            return json.getLong(key);
        } catch (JSONException e) {
            return 0L;
        }
    }

    /**
     * Stores device seconds minus server seconds. For example, a device clock at 1000100 and a
     * server timestamp of 1000000 give 100.
     */
    private static void applyTimeOffset(long serverTime) {
        Prefs.lastSyncMillis = System.currentTimeMillis() / 1000 - serverTime;
    }

    /**
     * Each entry in alarmChanges yields one AlarmEvent object, reused for every flag the entry
     * carries. Only isDone transitions are returned. For example, {"id":5,"isDone":1} with scene 5
     * not running returns an event with state isDone and active true, and then sets isDone on the
     * scene. Because the returned object is mutated afterwards, a later isStopped key in the same
     * entry changes that event's state and active.
     */
    public static ArrayList<AlarmEvent> parseSceneStates(JSONArray jsonArray, Long timestamp) {
        ArrayList<AlarmEvent> eventList = new ArrayList();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                AlarmEvent event = new AlarmEvent();
                event.timestamp = timestamp;
                event.eventType = EventType.SCENE;
                try {
                    JSONObject data = jsonArray.getJSONObject(i);
                    // A missing or non-numeric id throws here, and the whole entry is skipped by
                    // the catch below.
                    event.targetId = Integer.valueOf(data.getInt("id"));
                    if (data.has("isActive")) {
                        event.state = "isActive";
                        // Only "1" or a case-insensitive "true" counts as active. Any other value,
                        // or a missing one, is false.
                        event.active = getBooleanValue("isActive", data);
                        applySceneState(event);
                    }
                    if (data.has("isDone")) {
                        event.state = "isDone";
                        event.active = getBooleanValue("isDone", data);
                        // This reads the scene's running flag before applySceneState writes the
                        // isDone flag. If no scene has this id, the exception skips the event and
                        // the remaining writes for this entry.
                        if (!((Scene) HomeCenterState.getInstance().getRooms().get(event.targetId.intValue())).running && event.active.booleanValue()) {
                            eventList.add(event);
                        }
                        applySceneState(event);
                    }
                    if (data.has("isStopped")) {
                        event.state = "isStopped";
                        event.active = getBooleanValue("isStopped", data);
                        // Each flag present in the entry is written to the scene in its own
                        // branch.
                        applySceneState(event);
                    }
                } catch (Exception e) {
                    // An exception only abandons the rest of this entry. Flags already written to
                    // the scene stay, and later entries are still processed.
                    BaseApplication.logException(e);
                }
            }
        }
        return eventList;
    }

    /**
     * Routes each change entry by type. Weather entries update the location. Color controllers
     * update color fields. Entries of type com.ralmefen.FGKF601 may post a counter event.
     * virtual_device entries go to their own parser. Selected ids go to the NestPlugin parser.
     * Whatever is not diverted then has its keys copied onto same-named device fields by
     * reflection. Each entry has its own try, so a malformed entry or a failed cast is logged and
     * skipped.
     */
    public static UpdateResult parseDeviceChanges(BaseActivity context, JSONArray jsonArray, JSONArray events, Long timestamp) {
        ArrayList<AlarmEvent> sceneStates = new ArrayList();
        ArrayList<AlarmDevice> alarmingDevices = new ArrayList();
        ArrayList<Integer> heatingZones = HeatingZoneParser.parseZoneIds(events);
        ArrayList<Integer> changedDevices = new ArrayList();
        // Set to true for any weather entry, even when it carries none of the four known keys.
        Boolean weather_update = Boolean.valueOf(false);
        if (jsonArray == null) {
            // With no changes array the lists are empty, but the heating zones computed from
            // events are still returned.
            return new UpdateResult(changedDevices, heatingZones, weather_update, sceneStates, alarmingDevices);
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject changeJson = jsonArray.getJSONObject(i);
                int deviceId = changeJson.getInt("id");
                String deviceType = changeJson.getString("type");
                BaseApplication.logRefresh("_____id, type: " + deviceId + " " + deviceType);
                if (deviceType.equals("weather")) {
                    weather_update = Boolean.valueOf(true);
                    Weather weather = HomeCenterState.getInstance().getLocation();
                    if (changeJson.has("Wind")) {
                        weather.setWind(Double.valueOf(changeJson.getDouble("Wind")));
                    }
                    if (changeJson.has("Humidity")) {
                        weather.setHumidity(Integer.valueOf(changeJson.getInt("Humidity")));
                    }
                    if (changeJson.has("Temperature")) {
                        weather.setTemperature(Double.valueOf(changeJson.getDouble("Temperature")));
                    }
                    if (changeJson.has("ConditionCode")) {
                        weather.setConditionCode(Integer.valueOf(changeJson.getInt("ConditionCode")));
                    }
                } else {
                    // Both arguments are the type string.
                    if (Device.isColorController(deviceType, deviceType)) {
                        ColorDevice colorDevice = (ColorDevice) HomeCenterState.getInstance().getPluginMap().get(deviceId);
                        if (colorDevice != null) {
                            boolean update = false;
                            if (changeJson.has("color")) {
                                colorDevice.setColor(ColorDevice.setPassword(changeJson.getString("color")));
                                update = true;
                            }
                            if (changeJson.has("currentProgramID")) {
                                colorDevice.setCurrentProgramId(Integer.valueOf(changeJson.getInt("currentProgramID")));
                                update = true;
                            }
                            if (changeJson.has("lastColorSet")) {
                                colorDevice.setLastColorSet(ColorDevice.setPassword(changeJson.getString("lastColorSet")));
                                update = true;
                            }
                            // The id is reported only if at least one of the three keys was
                            // present. Color devices still fall through to the generic field copy
                            // below.
                            if (update) {
                                changedDevices.add(Integer.valueOf(deviceId));
                            }
                        }
                    } else if (deviceType.equals("com.ralmefen.FGKF601")) {
                        // optString returns "" when log is absent, so getString is reached only
                        // when the key exists. The event is posted only for the exact text "Device
                        // is awake", and the entry then continues to the generic copy.
                        if (!changeJson.optString("log").equals("") && changeJson.getString("log").equals("Device is awake")) {
                            BaseApplication.getEventBus().post(new Events.CounterChangedEvent(deviceId));
                        }
                    } else {
                        if (deviceType.equals("virtual_device")) {
                            MultiUiDevice multiUiDevice = (MultiUiDevice) HomeCenterState.getInstance().getPluginMap().get(deviceId);
                            // parseSilently's result decides whether the id is reported. Virtual
                            // devices never reach the generic copy, because of the continue.
                            if (multiUiDevice != null && MultiUiDevice.parseSilently(multiUiDevice, changeJson)) {
                                changedDevices.add(Integer.valueOf(deviceId));
                            }
                            continue;
                        }
                        // A plugin that is null or not a NestThermostatDevice stops here.
                        // Thermostats are parsed twice: once by getParameters and once by the
                        // field copy below.
                        if (HomeCenterState.getInstance().getSelectedIds().contains(deviceId)) {
                            NestPlugin plugin = (NestPlugin) HomeCenterState.getInstance().getPluginMap().get(deviceId);
                            if (plugin != null && plugin.getParameters(changeJson)) {
                                changedDevices.add(Integer.valueOf(deviceId));
                            }
                            // only thermostats continue to the generic field update below
                            if (!(plugin instanceof NestThermostatDevice)) {
                                continue;
                            }
                        }
                    }
                    // Color, FGKF601, thermostat and all other unmatched types arrive here. A
                    // missing device only logs.
                    Device device = (Device) HomeCenterState.getInstance().getPluginMap().get(deviceId);
                    if (device == null) {
                        BaseApplication.logRefresh("DEVICE NULL !!!");
                    } else {
                        BaseApplication.logRefresh(device.getAddress());
                        BaseApplication.logRefresh(device.getClass().toString());
                        // Collected once per entry, so every key below is matched against the same
                        // field list.
                        ArrayList<Field> fields = getModifiableFields(device);
                        // The source item may report a change, but its keys are still offered to
                        // the field copy below.
                        if ((device instanceof ElementHolder) && ((ElementHolder) device).getSourceItem().getParameters(changeJson)) {
                            changedDevices.add(Integer.valueOf(deviceId));
                        }
                        // copy the remaining keys onto device fields of the same name
                        Iterator keys = changeJson.keys();
                        while (keys.hasNext()) {
                            String key = keys.next().toString();
                            // Every value is handled as its string form here and converted back
                            // according to the matched field's type.
                            String value = changeJson.getString(key);
                            // On hubs where HcVersion.checkAtLeast400() holds, the key power is
                            // written to the field valueSensor.
                            String filedName = mapSensorKey(key);
                            // isSkippedKey tests the raw key, while applySpecialKey tests the
                            // mapped name. Keys consumed by either are never matched to fields.
                            if (!isSkippedKey(key) && !applySpecialKey(changedDevices, device, value, filedName)) {
                                BaseApplication.logRefresh(filedName + " " + value);
                                // Every field with the name matches, for example one in the class
                                // and another in a superclass. Each match adds the id again.
                                for (Field field : fields) {
                                    if (field.getName().equals(filedName)) {
                                        BaseApplication.logRefresh("Field found for key: " + filedName);
                                        // The id is added before the type check, so a field of any
                                        // other type, such as a primitive, is never written but is
                                        // still reported as changed.
                                        changedDevices.add(Integer.valueOf(deviceId));
                                        Class<?> fType = field.getType();
                                        // Needed for private and inherited fields; without it, set
                                        // would throw IllegalAccessException and abort the entry.
                                        field.setAccessible(true);
                                        if (fType.equals(String.class)) {
                                            field.set(device, value);
                                        } else if (fType.equals(Double.class)) {
                                            field.set(device, parseDoubleValue(value));
                                        } else if (fType.equals(Long.class)) {
                                            Long lValue = parseLongValue(value);
                                            if (filedName.equals("manualTime")) {
                                                // manualTime arrives as relative seconds and is
                                                // stored as an absolute time. For example, "600" at
                                                // currentSeconds 1000 stores 1600.
                                                lValue = Long.valueOf(lValue.longValue() + TimeUtils.currentSeconds());
                                            }
                                            field.set(device, lValue);
                                        } else if (fType.equals(Integer.class)) {
                                            field.set(device, parseIntValue(value));
                                        } else if (fType.equals(Boolean.class)) {
                                            Boolean boolValue = parseBooleanValue(value);
                                            field.set(device, boolValue);
                                            // Boolean writes also feed the alarm bookkeeping,
                                            // which only acts on fields named ralmefenAlarm or
                                            // armed.
                                            handleAlarmField(sceneStates, alarmingDevices, field, device, context, boolValue, timestamp.longValue());
                                        }
                                    }
                                }
                            }
                        }
                        BaseApplication.logRefresh("_____");
                    }
                }
            } catch (Exception ex) {
                // Reflection, parsing or cast failures abort the remaining keys of this entry.
                // Fields written before the failure keep their new values.
                BaseApplication.logRefresh("EXCEPTION");
                BaseApplication.logException(ex);
            }
        }
        return new UpdateResult(changedDevices, heatingZones, weather_update, sceneStates, alarmingDevices);
    }

    /**
     * Returns false when the key is absent, when the value is anything other than "1" or a
     * case-insensitive "true" (for example "0" or "yes"), and when reading throws.
     */
    public static Boolean getBooleanValue(String key, JSONObject json) {
        Boolean b = Boolean.valueOf(false);
        if (json.has(key)) {
            try {
                String boolFlag = json.getString(key);
                if (boolFlag.equals("1") || boolFlag.toLowerCase(Locale.US).equals("true")) {
                    return Boolean.valueOf(true);
                }
                return b;
            } catch (Exception e) {
                BaseApplication.logException(e);
            }
        }
        return b;
    }

    /**
     * Looks up the target in getRooms() by targetId and casts it to Scene. It then sets the
     * Boolean on the field whose name equals event.state. Only fields declared on Scene itself are
     * searched, and no setAccessible call is made. A failed write, including one on a null scene,
     * is logged and the loop continues.
     */
    private static void applySceneState(AlarmEvent event) {
        Scene scene = (Scene) HomeCenterState.getInstance().getRooms().get(event.targetId.intValue());
        for (Field f : Scene.class.getDeclaredFields()) {
            if (f.getName().equals(event.state)) {
                try {
                    f.set(scene, event.active);
                } catch (Exception e) {
                    BaseApplication.logException(e);
                }
            }
        }
    }

    /**
     * Walks from the runtime class up to Object, keeping every non-final field, static ones
     * included. Subclass fields come before superclass fields, which decides the order in which
     * duplicate names are written.
     */
    private static ArrayList<Field> getModifiableFields(Device device) {
        ArrayList<Field> modifiableFields = new ArrayList();
        Class c = device.getClass();
        do {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isFinal(field.getModifiers())) {
                    modifiableFields.add(field);
                }
            }
            c = c.getSuperclass();
        } while (c != null);
        return modifiableFields;
    }

    private static String mapSensorKey(String key) {
        if (HcVersion.checkAtLeast400().booleanValue() && key.equals("power")) {
            return "valueSensor";
        }
        return key;
    }

    /**
     * These keys are never copied by reflection. currentProgramID and lastColorSet are instead
     * applied in the color-controller branch, and id, type and log only route or label the entry.
     */
    private static boolean isSkippedKey(String key) {
        if (key.equals("id") || key.equals("type") || key.equals("log") || key.equals("logTemp") || key.equals("currentProgramID") || key.equals("lastColorSet")) {
            return true;
        }
        return false;
    }

    /**
     * value goes through setValueFromString and icon through the icon's parseJson. Both report the
     * device port as changed and return true, so no field with those names is written by
     * reflection.
     */
    private static boolean applySpecialKey(ArrayList<Integer> changedDevices, Device device, String value, String key) {
        if (key.equals("value")) {
            device.setValueFromString(value);
            changedDevices.add(device.getPort());
            return true;
        } else if (key.equals("icon")) {
            device.getIcon().parseJson(value);
            changedDevices.add(device.getPort());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Numeric strings parse directly. Otherwise a string containing "true" gives 1.0 and one
     * containing "false" gives 0.0, so "untrue" also gives 1.0. Anything else rethrows, which in
     * parseDeviceChanges aborts the rest of the entry.
     */
    public static Double parseDoubleValue(String value) {
        try {
            return Double.valueOf(Double.parseDouble(value));
        } catch (NumberFormatException e) {
            if (value.contains("true")) {
                return Double.valueOf(1.0d);
            }
            if (value.contains("false")) {
                return Double.valueOf(0.0d);
            }
            throw e;
        }
    }

    /**
     * Tries an exact long first, then a float cast that truncates toward zero. For example, "12.9"
     * gives 12 and "-3.7" gives -3. If the float parse also fails, a double parse is tried before
     * rethrowing.
     */
    public static Long parseLongValue(String value) {
        try {
            return Long.valueOf(Long.parseLong(value));
        } catch (NumberFormatException e) {
            try {
                return Long.valueOf((long) Float.parseFloat(value));
            } catch (NumberFormatException e2) {
                try {
                    return Long.valueOf((long) Double.parseDouble(value));
                } catch (NumberFormatException e3) {
                    throw e3;
                }
            }
        }
    }

    /**
     * Tries, in order, int, long narrowed to int, rounded float and rounded double, then
     * true/false. For example, "2.5" gives 3, "true" gives 1, and "4294967297" gives 1 because the
     * long-to-int cast keeps only the low 32 bits.
     */
    public static Integer parseIntValue(String value) {
        try {
            return Integer.valueOf(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            try {
                return Integer.valueOf((int) Long.parseLong(value));
            } catch (NumberFormatException e2) {
                try {
                    return Integer.valueOf(Math.round(Float.parseFloat(value)));
                } catch (NumberFormatException e3) {
                    try {
                        return Integer.valueOf((int) Math.round(Double.parseDouble(value)));
                    } catch (NumberFormatException e4) {
                        if (value.contains("true")) {
                            return Integer.valueOf(1);
                        }
                        if (value.contains("false")) {
                            return Integer.valueOf(0);
                        }
                        throw e4;
                    }
                }
            }
        }
    }

    /**
     * Same rule as getBooleanValue, applied to a raw string: "1" or a case-insensitive "true"
     * gives true, and everything else gives false.
     */
    public static Boolean parseBooleanValue(String value) {
        Boolean b = Boolean.valueOf(false);
        if (value.equals("1") || value.toLowerCase(Locale.US).equals("true")) {
            b = Boolean.valueOf(true);
        }
        return b;
    }

    /**
     * Only fields named ralmefenAlarm or armed produce events, one per write, whatever the value.
     * The ralmefenAlarm branch casts the device to AlarmDevice. A device of another class throws
     * ClassCastException, which parseDeviceChanges catches, ending that entry.
     */
    private static void handleAlarmField(ArrayList<AlarmEvent> sceneStates, ArrayList<AlarmDevice> alarmingDevices, Field field, Device device, BaseActivity context, Boolean value, long timestamp) {
        if (field.getName().equals("ralmefenAlarm")) {
            BaseApplication.logNoopI("ALARM RALMEFEN_ALARM " + device.getAddress());
            // A new alarm is started only on a true value while none is active. A true value
            // during an active alarm adds the device below but starts nothing.
            if (value.booleanValue() && !context.getSessionHelper().alarmActive) {
                context.getSessionHelper().startAlarm((AlarmDevice) device);
            }
            // Checked after the possible start, so the device is listed as alarming whenever the
            // session reports an active alarm.
            if (context.getSessionHelper().alarmActive) {
                BaseApplication.logNoopI("ALARM RALMEFEN_ALARM " + device.getAddress());
                alarmingDevices.add((AlarmDevice) device);
            }
            AlarmEvent event = new AlarmEvent();
            event.targetId = device.getPort();
            event.state = "ralmefenAlarm";
            event.active = value;
            event.timestamp = Long.valueOf(timestamp);
            event.eventType = EventType.DEVICE;
            sceneStates.add(event);
        } else if (field.getName().equals("armed")) {
            BaseApplication.logNoopI("___ARMED  " + device.getAddress());
            AlarmEvent event2 = new AlarmEvent();
            event2.targetId = device.getPort();
            event2.state = "armed";
            event2.active = value;
            event2.timestamp = Long.valueOf(timestamp);
            event2.eventType = EventType.DEVICE;
            sceneStates.add(event2);
        }
    }

    /**
     * Returns false for null input, unparsable JSON, a missing home object or any JSONException in
     * the essential block. The session is cleared before parsing, so a false return leaves the
     * cleared, partly filled state behind.
     */
    public static Boolean parseHomeData(String json) {
        if (json == null) {
            return false;
        }
        BaseActivity activity = BaseActivity.getBaseInstance2();
        BaseApplication.logNoopA("Parser parse");
        activity.clearSession();
        JSONObject root;
        try {
            root = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        try {
            // applyTimestamp swallows its own errors, so only a missing home object fails at this
            // step.
            applyTimestamp(root.getJSONObject("home"));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        Resources resources = activity.getResources();
        // These localized names are passed to the section and room parsers.
        String allRoomsName = resources.getString(R.string.HOME_DATA_ALL_ROOMS_SECTION);
        String unassignedName = resources.getString(R.string.MAIN_VIEW_UNASSIGNED);
        SparseArray<Section> sections;
        SparseArray<Room> rooms;
        SparseArray<Device> devices;
        JSONObject icons;
        // the essential parts; any failure here aborts parsing
        try {
            SystemInfo info = SystemInfo.fromJson(root.getJSONObject("info"));
            HomeCenterState.getInstance().setProfile(info);
            HcVersion.applyDeviceTypeNames(info);
            // A later refresh reads the same check in mapSensorKey to rename power.
            if (HcVersion.checkAtLeast400()) {
                Prefs.newAlarmModeAllowed = true;
            } else {
                Prefs.newAlarmModeAllowed = false;
            }
            DeviceNode.loadHierarchy(root);
            SensorDefaults sensorDefaults = SensorDefaults.fromJson(root.getJSONObject("home"));
            HomeCenterState.getInstance().setSettings(sensorDefaults);
            Weather weather;
            // When HcVersion.isAtLeast4101(info) holds, a default Weather is used and no weather
            // key is read. Otherwise a missing weather object aborts the whole load.
            if (HcVersion.isAtLeast4101(info)) {
                BaseApplication.logCustom("WEATHER", "NEW WEATHER USE DEFAULT");
                weather = new Weather();
            } else {
                BaseApplication.logCustom("WEATHER", "OLD WEATHER parse now");
                weather = Weather.parseWeather(root.getJSONObject("weather"));
            }
            HomeCenterState.getInstance().setLocation(weather);
            sections = Section.parseSections(root.getJSONArray("sections"), allRoomsName, unassignedName);
            HomeCenterState.getInstance().setDeviceMap(sections);
            JSONArray roomsJson = root.getJSONArray("rooms");
            rooms = new RoomParser().parseRooms(roomsJson, unassignedName);
            HomeCenterState.getInstance().setGroupMap(rooms);
            // The plugin list starts empty here so that linked devices can be appended to it in
            // the next block.
            HomeCenterState.getInstance().setPlugins(new ArrayList<Device>());
            // Rooms are parsed first because resetMissingRooms moves devices whose room is unknown
            // to room 0.
            devices = resetMissingRooms(rooms, parseDevices(root.getJSONArray("devices")));
            HomeCenterState.getInstance().setPluginMap(devices);
            icons = root.getJSONObject("icons");
            SparseArray<DeviceIcon> deviceIcons = DeviceIcon.parseDevices(icons.getJSONArray("device"));
            HomeCenterState.getInstance().setDeviceIcons(deviceIcons);
            SparseArray<RoomIcon> roomIcons = RoomIcon.parseRooms(icons.getJSONArray("room"));
            HomeCenterState.getInstance().setRoomIcons(roomIcons);
        } catch (JSONException e) {
            BaseApplication.logNoopA("PARSE ERROR - RETURN FALSE");
            BaseApplication.logException(e);
            return false;
        }
        // From here each block is independent, and a failure only logs. Blocks that first store an
        // empty collection leave it empty on failure rather than keeping the previous session's
        // data.
        try {
            ArrayList<Device> linkedDevices = VideoGate.parseDevices(root.getJSONArray("linkedDevices"));
            HomeCenterState.getInstance().getPlugins().addAll(linkedDevices);
        } catch (JSONException e) {
            BaseApplication.logNoopA("PARSE ERROR - NOT IMPORTANT");
            BaseApplication.logException(e);
        }
        try {
            HomeCenterState.getInstance().setPanels(new SparseArray<Scene2>());
            SparseArray<Scene2> scenes = Scene2.parseScenes(root.getJSONArray("scenes"));
            HomeCenterState.getInstance().setPanels(scenes);
        } catch (JSONException e) {
            BaseApplication.logNoopA("PARSE ERROR - NOT IMPORTANT");
            BaseApplication.logException(e);
        }
        try {
            HomeCenterState.getInstance().setCategoryIcons(new SparseArray<SceneIcon>());
            // icons was assigned in the essential block, which must have succeeded to reach this
            // point.
            SparseArray<SceneIcon> sceneIcons = SceneIcon.parseScenes(icons.getJSONArray("scene"));
            HomeCenterState.getInstance().setCategoryIcons(sceneIcons);
        } catch (JSONException e) {
            BaseApplication.logNoopA("PARSE ERROR - NOT IMPORTANT");
            BaseApplication.logException(e);
        }
        try {
            HomeCenterState.getInstance().setIconGroups(new SparseArray<VirtualDeviceIcon>());
            SparseArray<VirtualDeviceIcon> virtualDeviceIcons = VirtualDeviceIcon.parseVirtualDevices(icons.getJSONArray("virtualDevice"));
            HomeCenterState.getInstance().setIconGroups(virtualDeviceIcons);
        } catch (JSONException e) {
            BaseApplication.logNoopA("PARSE ERROR - NOT IMPORTANT");
            BaseApplication.logException(e);
        }
        try {
            HomeCenterState.getInstance().setCards(new SparseArray<Controllable>());
            // Cards are reset to empty before registerAlarms appends partitions and controllable
            // devices.
            registerAlarms(devices, AlarmPartition.parseAlarmPartitions(root.getJSONArray("alarm")));
        } catch (JSONException e) {
            BaseApplication.logNoopA("PARSE ERROR - NOT IMPORTANT");
            BaseApplication.logException(e);
        }
        try {
            HomeCenterState.getInstance().setNotifications(new ArrayList());
            JSONArray colorsJson = root.getJSONArray("favoriteColors");
            HomeCenterState.getInstance().setNotifications(ColorUtils.parseColors(colorsJson));
        } catch (JSONException e) {
            BaseApplication.logNoopA("PARSE ERROR rgb favourite colors - NOT IMPORTANT");
            BaseApplication.logException(e);
        }
        try {
            HomeCenterState.getInstance().setAlerts(new ArrayList());
            JSONArray programsJson = root.getJSONArray("rgbPrograms");
            HomeCenterState.getInstance().setAlerts(ColorUtils.parseScenes(programsJson));
        } catch (JSONException e) {
            BaseApplication.logNoopA("PARSE ERROR rgb programs - NOT IMPORTANT");
            BaseApplication.logException(e);
        }
        try {
            BaseAlarmHelper.restoreFromJson(activity, root.getJSONObject("ralmefenAlarm"));
        } catch (JSONException e) {
            BaseApplication.logNoopA("PARSE ERROR ralmefen alarm - NOT IMPORTANT");
            BaseApplication.logException(e);
        }
        // Linking runs even after optional failures. It needs rooms and sections that hold the
        // keys 0 and Integer.MAX_VALUE. Sorting must follow linking, and the scene list reads the
        // sorted lists, so this order matters.
        linkDevicesToRoomsAndSections(rooms, devices, sections);
        linkScenesToRooms(rooms, sections);
        initSectionLists(sections);
        updateSceneList();
        activity.getSessionHelper().refreshAlarmDeviceLists();
        activity.getSessionHelper().initWithHistory();
        return true;
    }

    /**
     * A missing or bad timestamp is logged and the previous offset in Prefs is kept.
     */
    private static void applyTimestamp(JSONObject homeJson) {
        try {
            applyTimeOffset(homeJson.getLong("timestamp"));
        } catch (Exception e) {
            BaseApplication.logException(e);
        }
    }

    /**
     * For example, a device with room id 7 and no room 7 gets room id 0, which puts it under the
     * unassigned room when linking.
     */
    private static SparseArray<Device> resetMissingRooms(SparseArray<Room> rooms, SparseArray<Device> devices) {
        for (int i = 0; i < devices.size(); i++) {
            Device device = (Device) devices.get(devices.keyAt(i));
            if (rooms.get(device.getRoomId().intValue()) == null) {
                device.setRoomId(Integer.valueOf(0));
            }
        }
        return devices;
    }

    /**
     * Entries that fail to parse, are disabled or fail isShownDevice are dropped. Devices are
     * keyed by port, so a later entry with the same port replaces the earlier one.
     */
    public static SparseArray<Device> parseDevices(JSONArray devicesArray) throws JSONException {
        SparseArray<Device> devices = new SparseArray();
        for (int i = 0; i < devicesArray.length(); i++) {
            Device device = parseDevice((JSONObject) devicesArray.get(i));
            if (device != null && !device.disabled && Device.isShownDevice(device)) {
                devices.append(device.getPort(), device);
            }
        }
        // Default devices are added after the filter, so they skip the disabled and shown checks.
        addDefaultDevices(devices);
        return devices;
    }

    /**
     * Partitions are registered first and Controllable devices second. A device sharing a
     * partition's port replaces the partition in the cards map.
     */
    private static void registerAlarms(SparseArray<Device> devices, ArrayList<AlarmPartition> alarms) {
        for (AlarmPartition partition : alarms) {
            HomeCenterState.getInstance().getCards().append(partition.getPort(), partition);
        }
        for (int i = 0; i < devices.size(); i++) {
            Device device = (Device) devices.get(devices.keyAt(i));
            if (device instanceof Controllable) {
                HomeCenterState.getInstance().getCards().append(device.getPort(), (Controllable) device);
            }
        }
    }

    /**
     * A device with an unknown room goes to room 0 and section 0. One whose room's section is
     * missing gets no section entry. Every device also joins the section keyed Integer.MAX_VALUE.
     * If room 0, section 0 or that section is absent, the resulting exception is logged and all
     * remaining linking stops.
     */
    private static void linkDevicesToRoomsAndSections(SparseArray<Room> rooms, SparseArray<Device> devices, SparseArray<Section> sections) {
        try {
            for (int i = 0; i < devices.size(); i++) {
                Device device = (Device) devices.get(devices.keyAt(i));
                Room room = (Room) rooms.get(device.getRoomId().intValue());
                Section section;
                if (room == null) {
                    device.setRoomId(Integer.valueOf(0));
                    rooms.get(0).devices.add(device);
                    section = (Section) sections.get(0);
                    section.devices.add(device);
                    device.sectionId = 0;
                } else {
                    room.devices.add(device);
                    device.sectionId = room.getSectionId();
                    section = (Section) sections.get(room.getSectionId().intValue());
                    if (section != null) {
                        section.devices.add(device);
                    }
                }
                // Integer.MAX_VALUE is the section holding everything
                ((Section) sections.get(Integer.MAX_VALUE)).devices.add(device);
            }
            // A room whose section id is unknown is reassigned to section 0. Every room is also
            // added to the Integer.MAX_VALUE section.
            for (int i2 = 0; i2 < rooms.size(); i2++) {
                Room room = (Room) rooms.get(rooms.keyAt(i2));
                Section section = (Section) sections.get(room.getSectionId().intValue());
                if (section == null) {
                    room.setSectionId(Integer.valueOf(0));
                    section = (Section) sections.get(0);
                }
                section.rooms.add(room);
                ((Section) sections.get(Integer.MAX_VALUE)).rooms.add(room);
            }
        } catch (Exception e) {
            BaseApplication.logException(e);
        }
    }

    /**
     * Scenes follow the same placement as devices, with hubId taking the room's section id or 0.
     * The counter only advances on success, so the first exception returns and leaves the
     * remaining scenes unlinked.
     */
    private static void linkScenesToRooms(SparseArray<Room> rooms, SparseArray<Section> sections) {
        if (HomeCenterState.getInstance().getPanels() != null) {
            int i = 0;
            while (i < HomeCenterState.getInstance().getPanels().size()) {
                try {
                    Scene2 scene = (Scene2) HomeCenterState.getInstance().getPanels().valueAt(i);
                    Room room = (Room) rooms.get(scene.getRoomId().intValue());
                    if (room == null) {
                        scene.setRoomId(Integer.valueOf(0));
                        rooms.get(0).scenes.add(scene);
                        scene.hubId = 0;
                    } else {
                        room.scenes.add(scene);
                        scene.hubId = room.getSectionId();
                        Section sectionForRoom = (Section) sections.get(room.getSectionId().intValue());
                        if (sectionForRoom != null) {
                            sectionForRoom.scenes.add(scene);
                        }
                    }
                    ((Section) sections.get(Integer.MAX_VALUE)).scenes.add(scene);
                    i++;
                } catch (Exception e) {
                    BaseApplication.logException(e);
                    return;
                }
            }
        }
    }

    /**
     * Appends every section to the top-level list, then sorts the sections, the rooms of each
     * section, and the devices and scenes of each room. A section's own device and scene lists are
     * not sorted here.
     */
    private static void initSectionLists(SparseArray<Section> sections) {
        for (int k = 0; k < sections.size(); k++) {
            HomeCenterState.getInstance().getDevices().add((Section) sections.valueAt(k));
        }
        DeviceQuery.sortByOrder(HomeCenterState.getInstance().getDevices());
        for (Section section : HomeCenterState.getInstance().getDevices()) {
            DeviceQuery.sortByOrder(section.rooms);
            for (Room room : section.rooms) {
                DeviceQuery.sortByOrder(room.devices);
                DeviceQuery.sortByOrder(room.scenes);
            }
        }
    }

    /**
     * Scenes are gathered through real sections and rooms in their sorted order. The
     * Integer.MAX_VALUE section and room are skipped so their aggregated contents are not added a
     * second time.
     */
    private static void updateSceneList() {
        List<Scene2> sceneList = new ArrayList();
        // skip the all-rooms section and rooms, keyed by Integer.MAX_VALUE
        for (Section s : HomeCenterState.getInstance().getDevices()) {
            if (!s.getId().equals(Integer.valueOf(Integer.MAX_VALUE))) {
                for (Room r : s.rooms) {
                    if (!r.getId().equals(Integer.valueOf(Integer.MAX_VALUE))) {
                        sceneList.addAll(r.scenes);
                    }
                }
            }
        }
        HomeCenterState.getInstance().setPanelList(sceneList);
    }

    /**
     * Any exception from Device.fromJson2 becomes null, which each caller treats as a device to
     * skip or reject.
     */
    private static Device parseDevice(JSONObject deviceJson) {
        try {
            return Device.fromJson2(deviceJson);
        } catch (Exception e) {
            return null;
        }
    }

    private static void addDefaultDevices(SparseArray<Device> devices) {
        if (BaseApplication.getConfig().hasDefaultDevices()) {
            try {
                appendDeviceFromJson(devices, VirtualSensor.swipeDeviceJson);
                appendDeviceFromJson(devices, VirtualSensor.panicButtonDeviceJson);
            } catch (JSONException e) {
                BaseApplication.logException(e);
            }
        }
    }

    /**
     * The parsed device is keyed by its port, like the devices parsed from the hub.
     */
    private static void appendDeviceFromJson(SparseArray<Device> devices, String json) throws JSONException {
        Device device = parseDevice(new JSONObject(json));
        devices.append(device.getPort(), device);
    }

    /**
     * A JSON error leaves jsonObject null and is only logged before parsing is attempted. The
     * device enters the plugin map before the section and room lookups, so a false return after
     * that point still leaves it registered. The section comes from the device's own section id,
     * not its room's.
     */
    public static boolean addDevice(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            BaseApplication.logException(e);
        }
        Device device = parseDevice(jsonObject);
        if (device == null || !Device.isShownDevice(device)) {
            return false;
        }
        HomeCenterState.getInstance().getPluginMap().append(device.getPort(), device);
        Section section = (Section) HomeCenterState.getInstance().getDeviceMap().get(device.getSectionId().intValue());
        if (section == null) {
            return false;
        }
        section.devices.add(device);
        Room room = (Room) HomeCenterState.getInstance().getGroupMap().get(device.getRoomId().intValue());
        if (room == null) {
            return false;
        }
        room.devices.add(device);
        return true;
    }

    /**
     * Returns 0 for a missing or non-numeric key, never null.
     */
    public static Integer getIntValue(String key, JSONObject json) {
        try {
            return Integer.valueOf(json.getInt(key));
        } catch (JSONException e) {
            return Integer.valueOf(0);
        }
    }

    /**
     * Returns 0.0 for a missing or non-numeric key, never null.
     */
    public static Double getDoubleValue(String key, JSONObject json) {
        try {
            return Double.valueOf(json.getDouble(key));
        } catch (JSONException e) {
            return Double.valueOf(0.0d);
        }
    }

    /**
     * Logs the key with the whole JSON object, then the value, through the thermostat logger.
     * Returns "" when the key is missing.
     */
    public static String getStringValue(String key, JSONObject json) {
        try {
            Logger.logThermostat("decode String " + key + " | " + json);
            String value = json.getString(key);
            Logger.logThermostat("decode String b " + value);
            return value;
        } catch (JSONException e) {
            return "";
        }
    }
}
