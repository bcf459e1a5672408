/*
 * Holds a thermostat's target level and its two time values, filled by parseHcThermostat from the
 * device JSON properties. getCurrentTime chooses between the timestamp and the manual time based
 * on the HC4 flag and the base type. The subtitle shows the current value with one decimal, the
 * unit separator and the temperature unit.
 */
package com.ralmefen.backend.model.thermostat;

import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.backend.model.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class HcThermostatDevice extends ThermostatDevice {
    public ThermostatMode mode = ThermostatMode.TEMPERATURE;
    private Double targetLevel;
    private Long manualTime = 0l;
    private Long timestamp = 0l;
    private boolean isHc4;

    /**
     * The unit comes from the parent applyExtras. Absent manualTime or timestamp keys leave the
     * earlier values, which are 0 before the first parse, while targetLevel is reread on every
     * call.
     */
    public void parseHcThermostat(JSONObject jObject, boolean hc4) throws JSONException {
        super.applyExtras(jObject);
        this.isHc4 = hc4;
        JSONObject properties = jObject.getJSONObject("properties");
        this.targetLevel = HomeDataParser.getDoubleValue("targetLevel", properties);
        if (properties.has("manualTime"))
            this.manualTime = HomeDataParser.parseLongValue(properties.getString("manualTime"));
        if (properties.has("timestamp"))
            this.timestamp = HomeDataParser.getLongValue("timestamp", properties);
    }

    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public Double getTargetLevel() {
        return targetLevel;
    }

    @Override
    public void setTargetValue(Double targetValue) {
        this.targetLevel = targetValue;
    }

    @Override
    public Long getCurrentTime() {
        // For example, hc4 true with a non-multilevel base type returns timestamp; a multilevel
        // sensor or any non-HC4 device returns manualTime.
        return isHc4 && isMultilevelSensor() == false ? timestamp : manualTime;
    }

    private boolean isMultilevelSensor() {
        return getBaseType().equals("com.ralmefen.multilevelSensor");
    }

    @Override
    public void setManualTime(Long time) {
        this.manualTime = time;
    }

    public static enum ThermostatMode {
        TIME,
        TEMPERATURE;
    }

    @Override
    public String getSubtitle() {
        return SystemInfo.getOneDecimalFormat().format(value) + HcVersion.getUnitSeparator() + SystemInfo.getTemperatureUnitName();

    }

}
