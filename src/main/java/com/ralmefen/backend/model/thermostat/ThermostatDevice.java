/*
 * Base thermostat that turns a unit, a min, a max and a step into picker options for temperature
 * and for 15-minute time slots, and finds the option index that matches the current target or
 * time. The unit is read by applyExtras and, when it is empty, the system temperature setting
 * decides. Target, time and mode changes are sent as ItemsRequest commands through a replaceable
 * CommandSender. Several accessors throw UnsupportedOperationException, so getTemperatureIndex,
 * getTimeIndex and getDisplayValue work only in subclasses that override getTargetLevel or
 * getCurrentTime.
 */
package com.ralmefen.backend.model.thermostat;

import android.text.TextUtils;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.dialogSelection.ModeItem;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.dialogSelection.ValueItem;
import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.SystemInfo;
import com.ralmefen.dispatch.actions.ItemsRequest;
import com.ralmefen.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermostatDevice extends Device {
    protected static final String ARG1 = "&arg1=";
    protected static final String ARG2 = "&arg2=";
    protected String unit;
    /**
     * setThermostatApiWrapper can replace this sender; setTargetLevel, setModeValue and setTime
     * all use whichever sender is current.
     */
    protected CommandSender thermostatApiWrapper = new CommandSender(hcCommunication);

    public static List<Integer> parseSupportedModes(String supportedModesString) {
        List<Integer> modesList = new ArrayList<Integer>();

        // Null or empty input gives an empty list. Otherwise each comma-separated part must be a
        // plain integer, so "0,1,3" gives [0, 1, 3], while "0, 1" throws NumberFormatException on
        // the space.
        if (supportedModesString != null && !supportedModesString.equals("")) {

            String[] modes = supportedModesString.split(",");
            for (String mode : modes) {
                BaseApplication.logNoopH("MODE: [" + Integer.valueOf(mode) + "]");
                modesList.add(Integer.valueOf(mode));
            }
        }

        return modesList;
    }

    public void setThermostatApiWrapper(CommandSender thermostatApiWrapper) {
        this.thermostatApiWrapper = thermostatApiWrapper;
    }

    public String getUnitSymbol() {
        return TextUtils.isEmpty(unit) ? SystemInfo.getTemperatureUnitName() : "°" + unit;
    }

    public List<PickerItem> getTemperatureOptions() {
        List<PickerItem> data = new ArrayList<>();
        data.clear();
        // Steps from min to max inclusive in float: Celsius 4 to 28 by 0.5 gives 49 options, and
        // Fahrenheit 39 to 82 by 1 gives 44. These steps are exact in float, so the end value is
        // reached.
        float i = (float) getMinValue();
        while (i <= getMaxValue()) {
            data.add(new ValueItem(i, getUnitSymbol()));
            i = (float) (i + getStep());
        }

        Logger.logThermostat("generate temperature list: " + data);
        return data;
    }

    /**
     * Needs a non-null target and an exact match with an option. An unmatched target below min
     * gives 0; any other gives the last index.
     */
    public int getTemperatureIndex() {
        int index = 0;
        double targetLevel = getTargetLevel();
        List<PickerItem> options = getTemperatureOptions();

        for (int i = 0; i < options.size(); i++) {
            ValueItem optionItem = (ValueItem) options.get(i);
            // The exact comparison works because the options are exact float multiples of the
            // step; for example, a Celsius target of 21.5 matches index 35, since (21.5 - 4) / 0.5
            // = 35.
            if (optionItem.getFloatValue() == targetLevel)
                return i;
        }

        return targetLevel < getMinValue() ? index : options.size() - 1;
    }

    public int getTimeIndex() {
        Long currentTime = getCurrentTime();
        List<PickerItem> options = getTimeOptions();

        for (int i = 0; i < options.size(); i++) {
            ModeItem optionItem = (ModeItem) options.get(i);

            // Picks the first option without a mode whose value is at least the current time. For
            // example, if the option values are 0, 900 and 1800 seconds, a current time of 1000
            // returns index 2. With no match, index 0 is used.
            if (!optionItem.hasMode() && optionItem.getAbsoluteValue() >= currentTime) {
                return i;
            }
        }

        return 0;
    }

    public Long getCurrentTime() {
        throw new UnsupportedOperationException();
    }

    public List<PickerItem> getTimeOptions() {
        return buildTimeOptions(false);
    }

    // Time steps of 15 minutes, in seconds, covering six hours
    public List<PickerItem> buildTimeOptions(boolean skipModes) {
        List<PickerItem> data = new ArrayList<>();
        data.clear();

        // i runs from 0 to 24 inclusive, giving 25 options from 0 to 21,600 seconds.
        for (int i = 0; i <= 24; i++)
            data.add(new ModeItem(i * 15 * 60L, skipModes));
        Logger.logThermostat("generate time list: " + data);
        return data;
    }

    public void setManualTime(Long timestamp) {
        throw new UnsupportedOperationException();
    }

    public String getUnitOrDefault() {
        return TextUtils.isEmpty(unit) ? SystemInfo.getTemperatureUnitCode() : unit;
    }

    @Override
    public void applyExtras(JSONObject v) throws JSONException {
        Logger.logThermostat("getting unit from: " + v);
        // optJSONObject returns null when properties is absent, which makes optString throw. A
        // missing unit key yields an empty string, so the getters fall back to the system unit.
        unit = v.optJSONObject("properties").optString("unit");
        Logger.logThermostat("getting unit its: " + unit);
    }

    @Override
    public void setValueFromString(String value) {
        this.value = HomeDataParser.parseDoubleValue(value);
    }

    public Integer getIntValue() {
        throw new UnsupportedOperationException();
    }

    public int getModeText(int mode) {
        throw new UnsupportedOperationException();
    }

    public List<Integer> getSupportedModeList() {
        return new ArrayList<>();
    }

    public String getFormattedValue() {
        return SystemInfo.getOneDecimalFormat().format(getDoubleValue()) + SystemInfo.getTemperatureUnitName();
    }

    public Double getDoubleValue() {
        return (Double) value;
    }

    public void setTargetLevel(Float targetLevel) {
        thermostatApiWrapper.send(new ItemsRequest(getPort(), "setTargetLevel", String.valueOf(targetLevel)));
    }

    public void setModeValue(Integer mode) {
        thermostatApiWrapper.send(new ItemsRequest(getPort(), "setMode", String.valueOf(mode)));
    }

    public void setTime(Long time) {
        Logger.logThermostat("apiSetTime: " + time + " | " + getClass());

        thermostatApiWrapper.send(new ItemsRequest(getPort(), "setTime", String.valueOf(time)));
    }

    public boolean isFahrenheitUnit() {
        // unit is null until applyExtras runs, so calling this earlier throws; an explicit "F" or
        // a Fahrenheit system setting both select Fahrenheit.
        return unit.equals("F") || SystemInfo.isFahrenheit();
    }

    public Double getTargetLevel() {
        throw new UnsupportedOperationException();
    }

    public void setTargetValue(Double targetValue) {
        throw new UnsupportedOperationException();
    }
    
    public CharSequence getDisplayValue() {
        // Unlike getUnitSymbol, the suffix is always °F or °C, chosen by isFahrenheitUnit rather
        // than copied from unit.
        return SystemInfo.getOneDecimalFormat().format(getTargetLevel()) + HcVersion.getUnitSeparator() + getUnitSuffix(); 
    }

    private String getUnitSuffix() {
        return isFahrenheitUnit() ? "°F" : "°C";
    }

    public double getMaxValue() {
        return isFahrenheitUnit() ? getMaxFahrenheit() : getMaxCelsius();
    }

    public double getMinValue() {
        return isFahrenheitUnit() ? getMinFahrenheit() : getMinCelsius();
    }

    public double getStep() {
        return isFahrenheitUnit() ? 1 : 0.5;
    }

    public double getMaxFahrenheit() {
        return 82;
    }

    public double getMinFahrenheit() {
        return 39;
    }

    public double getMaxCelsius() {
        return 28;
    }

    public double getMinCelsius() {
        return 4;
    }

}
