/*
 * Snapshot of energy figures parsed from one JSON object: four cost values, four power values and
 * an id, with no setters. The text getters format the fields read from the power keys as kWh.
 * equals and hashCode cover all nine fields, so two snapshots compare by value.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.app.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class EnergyConsumption {



    /**
     * These four hold the values read from the costD, costH, costM and costW keys.
     */
    private Double powerDayCost, powerHourCost, powerMonthCost, powerWeekCost;
    private Integer id;
    /**
     * These four hold the values read from the powerD, powerH, powerM and powerW keys, and they
     * are the ones the text getters show.
     */
    private Double costDay, costHour, costMonth, costWeek;

    public EnergyConsumption(JSONObject jsonObject) {
        // getDouble and getInt throw when a key is missing or not numeric; fields set before the
        // failing key keep their values and the rest stay null.
        try {
            powerDayCost = jsonObject.getDouble("costD");
            powerHourCost = jsonObject.getDouble("costH");
            powerMonthCost = jsonObject.getDouble("costM");
            powerWeekCost = jsonObject.getDouble("costW");
            id = jsonObject.getInt("id");
            costDay = jsonObject.getDouble("powerD");
            costHour = jsonObject.getDouble("powerH");
            costMonth = jsonObject.getDouble("powerM");
            costWeek = jsonObject.getDouble("powerW");
        } catch (JSONException e) {
            BaseApplication.logException(e);
        }
    }

    public String getCostDayText() {
        return formatKwh(costDay);
    }

    private String formatKwh(Double powerDay) {
        // A null field, left by a failed parse, formats as an empty string rather than a number
        // with a unit.
        if (powerDay == null) return "";
        // The number format comes from SystemInfo, and the unit is appended after a space.
        return SystemInfo.getTwoDecimalFormat().format(powerDay) + " kWh";
    }

    public String getCostHourText() {
        return formatKwh(costHour);
    }

    public String getCostMonthText() {
        return formatKwh(costMonth);
    }

    public String getCostWeekText() {
        return formatKwh(costWeek);
    }

    @Override
    public String toString() {
        // Labels follow the JSON keys rather than the field names: the costDay label prints
        // powerDayCost, which was read from costD.
        return "EnergyConsumption{" +
                "costDay="  + powerDayCost +
                ", costHour="   + powerHourCost +
                ", costMonth="  + powerMonthCost +
                ", costWeek="   + powerWeekCost +
                ", id="         + id +
                ", powerDay="   + costDay +
                ", powerHour="  + costHour +
                ", powerMonth=" + costMonth +
                ", powerWeek="  + costWeek +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EnergyConsumption that = (EnergyConsumption) o;

        // Fields compare with Double.equals, so NaN equals NaN while 0.0 and -0.0 differ; a null
        // field matches only null.
        if (powerDayCost != null ? !powerDayCost.equals(that.powerDayCost) : that.powerDayCost != null)
            return false;
        if (powerHourCost != null ? !powerHourCost.equals(that.powerHourCost) : that.powerHourCost != null)
            return false;
        if (powerMonthCost != null ? !powerMonthCost.equals(that.powerMonthCost) : that.powerMonthCost != null)
            return false;
        if (powerWeekCost != null ? !powerWeekCost.equals(that.powerWeekCost) : that.powerWeekCost != null)
            return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (costDay != null ? !costDay.equals(that.costDay) : that.costDay != null) return false;
        if (costHour != null ? !costHour.equals(that.costHour) : that.costHour != null)
            return false;
        if (costMonth != null ? !costMonth.equals(that.costMonth) : that.costMonth != null)
            return false;
        return !(costWeek != null ? !costWeek.equals(that.costWeek) : that.costWeek != null);

    }

    @Override
    public int hashCode() {
        // The usual 31-multiplier combination runs over the same nine fields that equals checks,
        // with null adding 0, so equal objects get equal hashes.
        int result = powerDayCost != null ? powerDayCost.hashCode() : 0;
        result = 31 * result + (powerHourCost != null ? powerHourCost.hashCode() : 0);
        result = 31 * result + (powerMonthCost != null ? powerMonthCost.hashCode() : 0);
        result = 31 * result + (powerWeekCost != null ? powerWeekCost.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (costDay != null ? costDay.hashCode() : 0);
        result = 31 * result + (costHour != null ? costHour.hashCode() : 0);
        result = 31 * result + (costMonth != null ? costMonth.hashCode() : 0);
        result = 31 * result + (costWeek != null ? costWeek.hashCode() : 0);
        return result;
    }
}
