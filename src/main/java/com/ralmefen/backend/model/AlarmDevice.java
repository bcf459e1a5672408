/*
 * Alarm-capable device model filled from a controller JSON object. applyExtras reads the alarm
 * flag, exclusion, armed state and last breach time, then parses the armConditions property,
 * itself a JSON string, into an AlarmConditions with an auto flag, a time and a list of device,
 * property and value triggers. It then sets the alarm and arm timestamps, alarm delay and arm
 * config, each defaulting to zero. getBreachDeadline adds the delay to the last breach, isUnarmed
 * and evaluate derive arm and selection state, and the resource getters pick label strings from
 * the current value.
 */
package com.ralmefen.backend.model;

import java.util.ArrayList;

import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.R;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.helpers.HomeDataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmDevice extends AccelerometerDevice implements BaseAlarmHelper.AlarmCondition {

    /**
     * One trigger from armConditions, read from the keys id, propertyName and propertyValue.
     */
    public static class ConditionDevice {
        public Integer deviceId;
        public String propertyName;
        public Integer propertyValue;
    }

    /**
     * Parsed form of the armConditions JSON; devices keeps the order of the source array.
     */
    public static class AlarmConditions {
        public Boolean auto;
        public Long time;
        public ArrayList<ConditionDevice> devices;
    }

    public AlarmConditions conditions;

    protected               Boolean         alarmExclude;
    protected               Boolean         armed;
    protected               Boolean         ralmefenAlarm;
    protected               Long            lastBreached;
    /**
     * The four fields below start at zero and are overwritten on every applyExtras, back to zero
     * when their key is absent.
     */
    private                 Long            alarmTimeTimestamp = 0L;
    private                 Long            armTimeTimestamp = 0L;
    private                 Long            alarmDelay = 0L;
    private                 Integer         armConfig = 0;

    private static final String ARM_CONDITIONS = "armConditions";

    @Override
    public void applyExtras(JSONObject c) throws JSONException {
        JSONObject properties = c.getJSONObject("properties");

        // Does not call super.applyExtras, so only the keys read here are taken from this object.
        unboxBoolean(HomeDataParser.getBooleanValue("ralmefenAlarm", properties));
        setAlarmExclude(HomeDataParser.getBooleanValue("alarmExclude", properties));
        setArmed(HomeDataParser.getBooleanValue("armed", properties));
        setLastBreached(HomeDataParser.getLongValue("lastBreached", properties));

        // armConditions holds JSON as a string; a missing key or malformed text throws
        // JSONException here, before any of the timestamp fields below are updated.
        JSONObject conditionsJson = new JSONObject(properties.getString(ARM_CONDITIONS));
        parseArmConditions(conditionsJson);

        // Locals start at zero so a key missing from this update resets the field to 0 instead of
        // keeping a value from an earlier call.
        Long alarmTimeTimestamp = 0L;
        Long armTimeTimestamp = 0L;
        Long alarmDelay = 0L;
        Integer armConfig = 0;

        if (properties.has("alarmTimeTimestamp")) {
            alarmTimeTimestamp = HomeDataParser.getLongValue("alarmTimeTimestamp", properties);
        }

        if (properties.has("armTimeTimestamp")) {
            armTimeTimestamp = HomeDataParser.getLongValue("armTimeTimestamp", properties);
        }

        if (properties.has("alarmDelay")) {
            alarmDelay = HomeDataParser.getLongValue("alarmDelay", properties);
        }

        if (properties.has("armConfig")) {
            armConfig = HomeDataParser.getIntValue("armConfig", properties);
        }

        setAlarmTimeTimestamp(alarmTimeTimestamp);
        setArmTimeTimestamp(armTimeTimestamp);
        setAlarmDelay(alarmDelay);
        setArmConfig(armConfig);
    }

    /**
     * Sets the alarm flag read by isAlarmActive, storing the value as given, including null.
     */
    public void unboxBoolean(Boolean unboxBoolean) {
        this.ralmefenAlarm = unboxBoolean;
    }

    public void setArmed(Boolean armed) {
        this.armed = armed;
    }

    /**
     * A fresh AlarmConditions replaces the old one before parsing; a JSONException midway is
     * printed and swallowed, leaving what was read so far, for example auto and time set but
     * devices holding only the entries before the bad one.
     */
    private void parseArmConditions(JSONObject jConditions) {
        try {
            this.conditions = new AlarmConditions();
            this.conditions.auto = HomeDataParser.getBooleanValue("auto", jConditions);
            this.conditions.time = HomeDataParser.getLongValue("time", jConditions);

            this.conditions.devices = new ArrayList<>();
            JSONArray jDevices = jConditions.getJSONArray("devices");
            for (int i = 0; i < jDevices.length(); i++) {
                JSONObject jDevice = jDevices.getJSONObject(i);

                ConditionDevice device = new ConditionDevice();
                device.deviceId = HomeDataParser.getIntValue("id", jDevice);
                device.propertyName = jDevice.getString("propertyName");
                device.propertyValue = HomeDataParser.getIntValue("propertyValue", jDevice);

                this.conditions.devices.add(device);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both Longs are unboxed for the sum, so a null lastBreached throws NullPointerException; with
     * lastBreached 1000 and alarmDelay 30 the deadline is 1030, in whatever units the controller
     * sends.
     */
    public Long getBreachDeadline() {
        BaseApplication.logNoopH("LAST ALARM: " + lastBreached + " " + alarmDelay);
        return lastBreached + alarmDelay;
    }

    @Override
    public Long getLastBreached() {
        return lastBreached;
    }

    public void setLastBreached(Long lastBreached) {
        this.lastBreached = lastBreached;
    }

    public Long getAlarmTimeTimestamp() {
        return alarmTimeTimestamp;
    }

    public void setAlarmTimeTimestamp(Long alarmTimeTimestamp) {
        this.alarmTimeTimestamp = alarmTimeTimestamp;
    }

    public Long getArmTimeTimestamp() {
        return armTimeTimestamp;
    }

    public void setArmTimeTimestamp(Long armTimeTimestamp) {
        this.armTimeTimestamp = armTimeTimestamp;
    }

    public void setAlarmDelay(Long alarmDelay) {
        this.alarmDelay = alarmDelay;
    }

    /**
     * Unarmed when armConfig is 0 or the alarm is active; any other armConfig with no active alarm
     * reads as armed.
     */
    public boolean isUnarmed() {
        return getArmConfig().equals(0) || isAlarmActive();
    }

    public Integer getArmConfig() {
        return armConfig;
    }

    /**
     * Unboxes ralmefenAlarm, so a null value throws NullPointerException.
     */
    public Boolean isAlarmActive() {
        return ralmefenAlarm && !isDead();
    }

    public void setArmConfig(Integer armConfig) {
        this.armConfig = armConfig;
    }

    @Override
    public DeviceQuery.SelectionSummary evaluate(DeviceQuery query) {
        DeviceQuery.SelectionSummary selectionSummary = new DeviceQuery.SelectionSummary();
        // Selection is ALL when armed is true or an arm time has been recorded (armTimeTimestamp
        // above 0), else NONE; getArmed is unboxed here, so a null armed throws
        // NullPointerException.
        selectionSummary.state = getArmed() ? DeviceQuery.SelectionState.ALL : (armTimeTimestamp > 0 ? DeviceQuery.SelectionState.ALL : DeviceQuery.SelectionState.NONE);
        // flagged mirrors isAlarmActive: true only while the alarm flag is set and the device is
        // not dead.
        selectionSummary.flagged = isAlarmActive();
        return selectionSummary;
    }

    public Boolean getArmed() {
        return armed;
    }

    /**
     * Only the "value" state has labels: a value of 0 maps to safe and any other to breached; the
     * boolean argument is ignored.
     */
    @Override
    public int getTitleRes(String state, boolean b) {
        if (state.equals("value")) {
            if (getValueAsInt() == 0)
                return R.string.safe;
            else
                return R.string.breached;
        } else
            return R.string.not_implemented;
    }

    /**
     * Same mapping as getTitleRes; shortText is not used, so short and long button texts match.
     */
    @Override
    public int getButtonRes(String state, boolean shortText) {
        if (state.equals("value")) {
            if (getValueAsInt() == 0)
                return R.string.safe;
            else
                return R.string.breached;
        } else
            return R.string.not_implemented;
    }

    public Boolean getAlarmExclude() {
        return alarmExclude;
    }

    public void setAlarmExclude(Boolean alarmExclude) {
        this.alarmExclude = alarmExclude;
    }
}
