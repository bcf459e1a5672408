/*
 * Sensor model that reads a unit, stores its value as a double and builds a subtitle from the
 * formatted value, a separator and the unit, with formatting chosen by the device's known type.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.helpers.HomeDataParser;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasurementSensor extends Device {

    protected String unit;

    /**
     * Unit starts empty so getUnitSymbol can compare it before any properties arrive.
     */
    public MeasurementSensor() {
        this.unit = "";
    }

    @Override
    public void applyExtras(JSONObject c) throws JSONException {
        JSONObject properties = c.getJSONObject("properties");
        if (properties.has("unit")) {
            this.unit = properties.getString("unit");
        }
    }

    @Override
    public void setValueFromString(String state) {
        this.value = HomeDataParser.parseDoubleValue(state);
    }

    @Override
    public String getSubtitle() {
        return formatValue() + HcVersion.getUnitSeparator() + formatUnit();
    }

    /**
     * Humidity and light values round to whole numbers (45.6 gives "46"), seismometer and
     * multilevel values get two decimals, temperature one, and any other type gives an empty
     * string.
     */
    private String formatValue() {
        if (knownType.equals(Device.humiditySensorType) || knownType.equals(Device.lightSensorType)) {
            return String.valueOf(Math.round(getDoubleValue().doubleValue()));
        } else if (knownType.equals("com.ralmefen.seismometer")) {
            return SystemInfo.getTwoDecimalFormat().format(getDoubleValue());
        } else if (knownType.equals(Device.temperatureSensorType))
            return SystemInfo.getOneDecimalFormat().format(value);
        else if (knownType.equals("com.ralmefen.multilevelSensor"))
            return SystemInfo.getTwoDecimalFormat().format(value);

        return "";
    }

    /**
     * When the controller gives no unit, humidity falls back to "%" and temperature to the system
     * temperature unit name; otherwise the mapped symbol is used.
     */
    private String formatUnit() {
        if (getUnitSymbol().equals("")) {
            if (knownType.equals(Device.humiditySensorType))
                return "%";
            else if (knownType.equals(Device.temperatureSensorType))
                return SystemInfo.getTemperatureUnitName();
        }

        return getUnitSymbol();
    }

    /**
     * Casts value to Double, so a value stored as another type throws ClassCastException.
     */
    public Double getDoubleValue() {
        return ((Double) this.value);
    }

    /**
     * Maps "F" and "C" to their degree-sign forms; any other unit passes through unchanged.
     */
    public String getUnitSymbol() {
        if (unit.equals("F"))
            return "\u00B0F";
        if (unit.equals("C"))
            return "\u00B0C";

        return unit;
    }
}
