/*
 * Models a scheduled heating thermostat: applyExtras copies its state from the JSON "properties"
 * object, the picker methods turn that state into time and temperature choices, and applyOption
 * turns a user's choice into commands. The state text is mapped to ThermostatState. operatingMode
 * uses 0 for off, 31 for full power and 1 for a set temperature, matching the OFF and MAX entries
 * that bracket the temperature list. Commands go out mostly through thermostatApiWrapper, while
 * operatingMode and thermostatState are also updated locally so the pickers reflect a choice
 * before new data arrives.
 */
package com.ralmefen.backend.model.thermostat;

import android.text.TextUtils;

import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.customViews.dialogSelection.ModeItem;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.dialogSelection.ValueItem;
import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.ThermostatActionEvent;
import com.ralmefen.dispatch.actions.ExecuteWithArgsAction;
import com.ralmefen.dispatch.actions.ItemsRequest;
import com.ralmefen.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermostatDevice2 extends ThermostatSetpoint {
    private Long timestamp;
    private Long targetLevelTimestamp;
    private Long nextTargetLevelTimestamp;
    private String thermostatState;
    private Double nextTargetLevel;
    private Integer heatingZoneId;
    private Integer operatingMode;
    private Integer defaultPartyTime;
    private Integer localProtectionSupport;
    private Integer localProtectionState;
    private Integer batteryLevel;
    private Long tempChangeTimestamp = 0l;

    @Override
    public Long getCurrentTime() {
        return timestamp;
    }

    /**
     * Stores the time only locally, in the same field applyExtras fills from "timestamp", so
     * getCurrentTime returns it until the next parse overwrites it.
     */
    @Override
    public void setManualTime(Long currentTime) {
        this.timestamp = currentTime;
    }

    @Override
    public void applyExtras(JSONObject json) throws JSONException {
        // The parent reads its own fields from the same JSON first; this class then reads its
        // extra keys from the same "properties" object.
        super.applyExtras(json);
        JSONObject properties = json.getJSONObject("properties");
        setMode(HomeDataParser.getIntValue("mode", properties));
        timestamp = HomeDataParser.getLongValue("timestamp", properties);

        thermostatState = HomeDataParser.getStringValue("thermostatState", properties);
        targetLevelTimestamp = HomeDataParser.getLongValue("targetLevelTimestamp", properties);
        nextTargetLevelTimestamp = HomeDataParser.getLongValue("nextTargetLevelTimestamp", properties);
        nextTargetLevel = HomeDataParser.getDoubleValue("nextTargetLevel", properties);
        heatingZoneId = HomeDataParser.getIntValue("heatingZoneId", properties);
        operatingMode = HomeDataParser.getIntValue("operatingMode", properties);
        defaultPartyTime = HomeDataParser.getIntValue("defaultPartyTime", properties);
        localProtectionSupport = HomeDataParser.getIntValue("localProtectionSupport", properties);
        localProtectionState = HomeDataParser.getIntValue("localProtectionState", properties);
        batteryLevel = HomeDataParser.getIntValue("batteryLevel", properties);
        // supportedModes is replaced only when the key is present; otherwise it keeps the list it
        // held before.
        if (properties.has("supportedModes")) {
            List<Integer> modes = ThermostatDevice.parseSupportedModes(properties.getString("supportedModes"));
            supportedModes = modes;
        }
    }

    public Long getNextTargetLevelTimestamp() {
        return nextTargetLevelTimestamp;
    }

    public Integer getHeatingZoneId() {
        return heatingZoneId;
    }

    public void setHeatingZoneId(int heatingZoneId) {
        this.heatingZoneId = heatingZoneId;
    }

    /**
     * Returns the default party time times 60 while the thermostat follows or overrides a
     * schedule, e.g. defaultPartyTime 90 gives 5400, in the same seconds as the fixed durations;
     * in HOLD or TIME_SETTING it returns 0.
     */
    public Integer getPartyDuration() {
        if (isScheduled() || getThermostatState().equals(ThermostatState.SCHEDULE_TIME_SETTING)) {
            return defaultPartyTime * 60;
        }
        return 0;
    }

    public Integer getLocalProtectionState() {
        return localProtectionState;
    }

    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    @Override
    public List<PickerItem> getTimeOptions() {
        return buildTimeOptions(false);
    }
    @Override
    public List<PickerItem> buildTimeOptions(boolean withDefault){
        List<PickerItem> options = new ArrayList<>();
        if (isTimeSettingOrHold()) {
            options.add(new ModeItem(ModeItem.Mode.HOLD));
        }
        if (isOverride() || isTimeSettingOrHold()) {
            options.add(new ModeItem(ModeItem.Mode.RETURN));
        }
        // fixed durations in seconds
        options.add(new ModeItem(600l, withDefault));
        options.add(new ModeItem(900l, withDefault));
        options.add(new ModeItem(1800l, withDefault));
        options.add(new ModeItem(2700l, withDefault));
        options.add(new ModeItem(3600l, withDefault));
        options.add(new ModeItem(7200l, withDefault));
        options.add(new ModeItem(14400l, withDefault));
        options.add(new ModeItem(28800l, withDefault));
        options.add(new ModeItem(43200l, withDefault));
        options.add(new ModeItem(86400l, withDefault));
        addDefaultOption(withDefault, options);
        return options;
    }

    /**
     * Inserts the party duration only when no item already has that value, at the first duration
     * not shorter than it, so the list stays ascending. Example in SCHEDULE_TIME_SETTING with
     * 5400: RETURN is at 0, 600 to 3600 at 1 to 5 and 7200 at 6, so the new item goes in at 6,
     * before 7200.
     */
    private void addDefaultOption(boolean withDefault, List<PickerItem> options) {
        if (!hasDefaultOption(options)) {
            options.add(findOptionIndex(options), new ModeItem(Long.valueOf(getPartyDuration()), withDefault));
        }
    }

    /**
     * Casts every entry to ModeItem, so the list must hold only ModeItems; mode entries are
     * compared through getValueOrZero just like durations.
     */
    private boolean hasDefaultOption(List<PickerItem> options) {
        for (PickerItem o : options) {
            ModeItem modeItem = (ModeItem) o;
            if (modeItem.getValueOrZero().longValue() == getPartyDuration().longValue()) {
                return true;
            }
        }
        return false;
    }


    @Override
    public int getTemperatureIndex() {
        Integer mode = getOperatingMode();
        if (mode.equals(0)) {
            return 0;
        }
        List<PickerItem> tempOptions = getTemperatureOptions();
        if (getOperatingMode().equals(31)) {
            return tempOptions.size() - 1;
        }
        double target = getTargetLevel();
        for (int i = 0; i < tempOptions.size(); i++) {
            PickerItem item = tempOptions.get(i);
            ValueItem valueItem = (ValueItem) item;

            if (!valueItem.isSpecial() && valueItem.getFloatValue() >= target) {//skip special
                return i;
            }
        }
        if (target < getMinValue()) {
            return 0;
        } else {
            return tempOptions.size() - 1;
        }
    }

    public Integer getOperatingMode() {
        return operatingMode;
    }

    @Override
    public List<PickerItem> getTemperatureOptions() {
        List<PickerItem> options = new ArrayList<>();
        options.clear();
        options.add(new ValueItem(ValueItem.SpecialValue.OFF));
        options.addAll(super.getTemperatureOptions());
        options.add(new ValueItem(ValueItem.SpecialValue.MAX));


        return options;
    }

    private void updateOperatingMode(Integer mode) {
        operatingMode = mode;
    }

    @Override
    public int getTimeIndex() {
        if (isHold()) {
            return 0;
        }
        if (hasHeatingZone()) {//has zone
            return findScheduledIndex();
        }
        return super.getTimeIndex();
    }

    /**
     * Uses the same search that placed the party duration in getTimeOptions, so the index points
     * at the first duration not shorter than the party duration.
     */
    private int findScheduledIndex() {
        return findOptionIndex(getTimeOptions());
    }

    private int findOptionIndex(List<PickerItem> options) {
        // Mode items (HOLD, RETURN) are skipped. The result falls back to the list size when every
        // duration is shorter than the party duration, e.g. a party time above 1440 minutes.
        for (int i = 0; i < options.size(); i++) {
            ModeItem item = (ModeItem) options.get(i);
            if (!item.hasMode()) {
                if (item.getValueOrZero() >= getPartyDuration()) {
                    return i;
                }
            }
        }
        return options.size();
    }
    @Override
    public String toString() {
        return "DeviceThermostatRalmefen{" +
                "targetLevel=" + targetLevel +
                ", timestamp=" + timestamp +
                ", targetLevelTimestamp=" + targetLevelTimestamp +
                ", nextTargetLevelTimestamp=" + nextTargetLevelTimestamp +
                ", tempChangeTimestamp=" + tempChangeTimestamp +
                ", thermostatState='" + thermostatState + '\'' +
                ", operatingMode=" + operatingMode +
                ", heatingZoneId=" + heatingZoneId +
                '}';
    }

    /**
     * Sends the state over hcCommunication rather than thermostatApiWrapper and records an
     * analytics event with the same value; localProtectionState is not changed here, so
     * getLocalProtectionState reports the last parsed value.
     */
    public void setLocalProtection(int protectionState) {
        hcCommunication.send(new ExecuteWithArgsAction(getPort(), "setProtection", String.valueOf(protectionState)));
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.MIAMI, ThermostatActionEvent.SET_LOCAL_PROTECTION, String.valueOf(protectionState));
    }

    public Double getNextTargetLevel() {
        return nextTargetLevel;
    }

    public boolean isHold() {
        return getThermostatState() == ThermostatState.HOLD;
    }

    /**
     * An override is the SCHEDULE_TIME_SETTING state; each call also logs the current state.
     */
    public boolean isOverride() {
        Logger.logThermostat("isOverride: " + getThermostatState());
        return getThermostatState().equals(ThermostatState.SCHEDULE_TIME_SETTING);
    }

    public boolean isScheduleVacation() {
        return getThermostatState().equals(ThermostatState.SCHEDULE_VACATION);
    }

    /**
     * thermostatState must be non-null because a switch on a String needs a value; any text not
     * listed maps to HOLD.
     */
    public ThermostatState getThermostatState() {
        switch (thermostatState) {
            case "Hold":
                return ThermostatState.HOLD;
            case "TimeSetting":
                return ThermostatState.TIME_SETTING;
            case "Schedule":
                return ThermostatState.SCHEDULE;
            case "ScheduleTimeSetting":
                return ThermostatState.SCHEDULE_TIME_SETTING;
            case "ScheduleManual":
                return ThermostatState.SCHEDULE_MANUAL;
            case "ScheduleVacation":
                return ThermostatState.SCHEDULE_VACATION;
        }
        return ThermostatState.HOLD;
    }

    public void setThermostatState(String thermostatState) {
        this.thermostatState = thermostatState;
    }

    private boolean isTimeSettingOrHold() {
        return Arrays.asList(ThermostatState.TIME_SETTING, ThermostatState.HOLD).contains(getThermostatState());
    }

    /**
     * applyMode runs first because it only sets operatingMode locally, and the branches below read
     * it: setHoldTemperature sends it as the mode, and setScheduleTemperature puts it into the
     * setpoint JSON and picks the analytics event from it.
     */
    public void applyOption(ModeItem selected, ValueItem selectedType) {
        // w zaleznosci od tego co wybrał w pickerze ustaw
        applyMode(selectedType);
        if (selected.hasMode() && selected.getMode().equals(ModeItem.Mode.HOLD)) { //Hold
            setHoldTemperature(selectedType.getFloatValue());
        } else if (selected.hasMode() && selected.getMode().equals(ModeItem.Mode.RETURN)) {//Return
            // RETURN resumes the schedule, with the command chosen by the soft version of the
            // current profile.
            resumeSchedule(HomeCenterState.getInstance().getProfile().getSoftVersion());
        } else {//Schedule
            // A duration entry sends a schedule override for that many seconds, then updates the
            // target value and manual time locally from the picked items.
            setScheduleTemperature(selectedType.getFloatValue(), selected.getValueOrZero());
            setTargetValue(Double.valueOf(selectedType.getFloatValue()));
            setManualTime(selected.getAbsoluteValue());
        }
    }

    /**
     * Maps the picked temperature entry to an operating mode without sending anything: no special
     * value or an unlisted special gives 1, OFF gives 0 and MAX gives 31.
     */
    public void applyMode(ValueItem selectedType) {
        if (selectedType.getSpecial() == null) {
            updateOperatingMode(1);
            return;
        }
        switch (selectedType.getSpecial()) {
            case OFF:
                updateOperatingMode(0);

                break;
            case MAX:
                updateOperatingMode(31);

                break;
            default:
                updateOperatingMode(1);

                break;
        }
    }

    /**
     * Sends the mode before the setpoint, then sets the state text to "Hold" locally so isHold and
     * the pickers see the new state before the next parse.
     */
    public void setHoldTemperature(float temperature) {
        setModeValue(getOperatingMode());
        setTargetLevel(Float.valueOf(temperature));
        setThermostatState("Hold");
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.MIAMI, ThermostatActionEvent.SET_HOLD, String.valueOf(temperature));
    }

    /**
     * An empty version or a missing heating zone removes the schedule; with a zone while off or at
     * full power it sends mode 1 instead and sends no removeSchedule.
     */
    public void resumeSchedule(String version) {
        if (TextUtils.isEmpty(version)) {
            removeSchedule();
        } else if (hasHeatingZone()) {
            if (isOffOrMax()) {
                setModeValue(1);
            } else {
                removeSchedule();
            }
        } else {
            removeSchedule();
        }
    }

    /**
     * Sends setSchedule with 255, the setpoint JSON, the duration JSON and an empty object, then
     * logs analytics. Example: 21.5 degrees for 5400 seconds in mode 1 gives a setpoint of type 1,
     * value 21.5 and mode 1, and a duration of 90 Minutes.
     */
    public void setScheduleTemperature(float temperature, long time) {
        JSONObject setpoint = buildSetpointJson(temperature);
        JSONObject duration = buildDurationJson(time);
        thermostatApiWrapper.send(new ExecuteWithArgsAction(getPort(), "setSchedule", String.valueOf(255), setpoint.toString(), duration.toString(), "{}"));
        logAnalytics(temperature, time);
    }

    @Override
    public void setModeValue(Integer mode) {
        operatingMode = mode;
        thermostatApiWrapper.send(new ItemsRequest(getPort(), "setMode", String.valueOf(mode)));
    }

    @Override
    public void setTargetLevel(Float value) {
        thermostatApiWrapper.send(new ItemsRequest(getPort(), "setThermostatSetpoint", String.valueOf(1), String.valueOf(value)));
    }

    public void removeSchedule() {
        thermostatApiWrapper.send(new ExecuteWithArgsAction(getPort(), "removeSchedule", String.valueOf(255)));
    }

    /**
     * A null id and a zero id both mean the thermostat has no heating zone.
     */
    public boolean hasHeatingZone() {
        return heatingZoneId != null && heatingZoneId != 0;
    }

    private boolean isOffOrMax() {
        return getOperatingMode().equals(0) || getOperatingMode().equals(31);
    }

    /**
     * Nests the setpoint (type 1, value, unit) and the current operatingMode under "data" with
     * type "thermostat", so applyMode must run first for the mode to match the picked entry. On a
     * JSONException the partly filled object is returned.
     */
    public JSONObject buildSetpointJson(float temperature) {
        JSONObject root = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject setpoint = new JSONObject();
        try {
            setpoint.put("type", 1);
            setpoint.put("value", temperature);
            setpoint.put("unit", getUnitOrDefault());

            data.put("setpoint", setpoint);
            data.put("mode", getOperatingMode());

            root.put("type", "thermostat");
            root.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    public JSONObject buildDurationJson(long seconds) {
        JSONObject root = new JSONObject();
        try {
            root.put("type", "Minutes");
            // seconds / 60 is integer division, so leftover seconds are dropped before rounding,
            // e.g. 5430 gives 90.
            root.put("value", Math.round(seconds / 60));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Mode 31 and mode 0 record the duration, mode 1 records the temperature with its unit symbol
     * and the duration, and any other mode records neither. The override flag is logged in every
     * case, true only in a scheduled state.
     */
    public void logAnalytics(float temperature, long seconds) {
        Logger.logThermostat("op mode: " + getOperatingMode());
        switch (getOperatingMode()) {
            case 31:
                AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.MIAMI, ThermostatActionEvent.SET_FULL_POWER_MODE, String.valueOf(seconds));
                break;
            case 0:
                AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.MIAMI, ThermostatActionEvent.SET_OFF_MODE, String.valueOf(seconds));
                break;
            case 1:
                AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.MIAMI, ThermostatActionEvent.SET_TEMPERATURE, String.valueOf(temperature) + getUnitSymbol());
                AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.MIAMI, ThermostatActionEvent.SET_TIME, String.valueOf(seconds));
                break;
        }
        if (isScheduled()) {
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.MIAMI, ThermostatActionEvent.OVERRIDE, String.valueOf(true));
        } else {
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.MIAMI, ThermostatActionEvent.OVERRIDE, String.valueOf(false));
        }
    }

    /**
     * SCHEDULE_TIME_SETTING is not counted here; isOverride covers it.
     */
    public boolean isScheduled() {
        ThermostatState state = getThermostatState();
        return state.equals(ThermostatState.SCHEDULE) || state.equals(ThermostatState.SCHEDULE_MANUAL) || state.equals(ThermostatState.SCHEDULE_VACATION);
    }

    /**
     * The limits match across units: 50 to 86 Fahrenheit equal 10 to 30 Celsius.
     */
    @Override
    public double getMaxFahrenheit() {
        return 86f;
    }

    @Override
    public double getMinFahrenheit() {
        return 50f;
    }

    @Override
    public double getMaxCelsius() {
        return 30f;
    }

    @Override
    public double getMinCelsius() {
        return 10f;
    }

    /**
     * getThermostatState produces each value from the state text, and HOLD also covers text it
     * does not recognise.
     */
    public enum ThermostatState {
        HOLD,
        TIME_SETTING,
        SCHEDULE,
        SCHEDULE_TIME_SETTING,
        SCHEDULE_MANUAL,
        SCHEDULE_VACATION
    }
}
