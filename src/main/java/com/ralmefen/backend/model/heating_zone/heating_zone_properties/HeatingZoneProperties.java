/*
 * Holds one heating zone's settings: the current, manual and vacation temperatures, an Integer
 * list under rooms, a DaySchedule for each weekday, and a long handTimestamp. Accessors store and
 * return objects directly without copying, so ScheduleSetter's copy methods leave several days
 * holding the same DaySchedule. The formatted getters render a temperature with one decimal, the
 * degree sign and the unit name from SystemInfo.
 */
package com.ralmefen.backend.model.heating_zone.heating_zone_properties;

import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.model.SystemInfo;

import java.util.ArrayList;

public class HeatingZoneProperties {
    /**
     * Manual temperature, formatted by getFormattedManualTemperature; as a boxed Double it may be
     * null when never set.
     */
    private Double handTemperature;
    /**
     * Boxed and possibly null; getFormattedCurrentTemperature is the only formatter that catches a
     * formatting failure.
     */
    private Double currentTemperature;
    /**
     * Stored and returned as the same list object, so changes a caller makes through getRooms also
     * change this object.
     */
    private ArrayList<Integer> rooms;
    /**
     * Formatted by getFormattedVacationTemperature.
     */
    private Double vacationTemperature;
    /**
     * A weekday's schedule may be the same object as another day's after ScheduleSetter copies
     * them, so editing one day edits the others too.
     */
    private DaySchedule monday;
    private DaySchedule tuesday;
    private DaySchedule wednesday;
    private DaySchedule thursday;
    private DaySchedule friday;
    private DaySchedule saturday;
    private DaySchedule sunday;
    /**
     * A primitive long, so it reads 0 until set.
     */
    private long handTimestamp;

    /**
     * @return The sunday
     */
    public DaySchedule getSunday() {
        return sunday;
    }

    /**
     * @param sunday The sunday
     */
    public void setSunday(DaySchedule sunday) {
        this.sunday = sunday;
    }

    /**
     * @return The handTemperature
     */
    public Double getHandTemperature() {
        return handTemperature;
    }

    /**
     * @param handTemperature The handTemperature
     */
    public void setHandTemperature(Double handTemperature) {
        this.handTemperature = handTemperature;
    }

    /**
     * @return The saturday
     */
    public DaySchedule getSaturday() {
        return saturday;
    }

    /**
     * @param saturday The schedule
     */
    public void setSaturday(DaySchedule saturday) {
        this.saturday = saturday;
    }


    /**
     * @return The currentTemperature
     */
    public Double getCurrentTemperature() {
        return currentTemperature;
    }

    /**
     * @param currentTemperature The currentTemperature
     */
    public void setCurrentTemperature(Double currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    /**
     * @return The rooms
     */
    public ArrayList<Integer> getRooms() {
        return rooms;
    }

    /**
     * @param rooms The rooms
     */
    public void setRooms(ArrayList<Integer> rooms) {
        this.rooms = rooms;
    }

    /**
     * @return The tuesday
     */
    public DaySchedule getTuesday() {
        return tuesday;
    }

    /**
     * @param tuesday The schedule
     */
    public void setTuesday(DaySchedule tuesday) {
        this.tuesday = tuesday;
    }

    /**
     * @return The vacationTemperature
     */
    public Double getVacationTemperature() {
        return vacationTemperature;
    }

    /**
     * @param vacationTemperature The vacationTemperature
     */
    public void setVacationTemperature(Double vacationTemperature) {
        this.vacationTemperature = vacationTemperature;
    }

    /**
     * @return The wednesday
     */
    public DaySchedule getWednesday() {
        return wednesday;
    }

    /**
     * @param wednesday The schedule
     */
    public void setWednesday(DaySchedule wednesday) {
        this.wednesday = wednesday;
    }

    /**
     * @return The thursday
     */
    public DaySchedule getThursday() {
        return thursday;
    }

    /**
     * If formatting throws IllegalArgumentException, the method returns an empty string instead of
     * passing the exception on.
     */
    public String getFormattedCurrentTemperature() {
        try {
            return SystemInfo.getOneDecimalFormat().format(currentTemperature) + HcVersion.getDegreeSign() + SystemInfo.getTemperatureUnitName();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * @param thursday The thursday
     */
    public void setThursday(DaySchedule thursday) {
        this.thursday = thursday;
    }

    /**
     * @return The friday
     */
    public DaySchedule getFriday() {
        return friday;
    }

    /**
     * @param friday The friday
     */
    public void setFriday(DaySchedule friday) {
        this.friday = friday;
    }

    /**
     * @return The handTimestamp
     */
    public long getHandTimestamp() {
        return handTimestamp;
    }

    /**
     * @param handTimestamp The handTimestamp
     */
    public void setHandTimestamp(long handTimestamp) {
        this.handTimestamp = handTimestamp;
    }

    /**
     * @return The monday
     */
    public DaySchedule getMonday() {
        return monday;
    }

    /**
     * @param monday The schedule
     */
    public void setMonday(DaySchedule monday) {
        this.monday = monday;
    }

    /**
     * Unlike getFormattedCurrentTemperature, this method lets an IllegalArgumentException thrown
     * while formatting reach the caller.
     */
    public String getFormattedManualTemperature() {
        return SystemInfo.getOneDecimalFormat().format(handTemperature) + HcVersion.getDegreeSign() + SystemInfo.getTemperatureUnitName();
    }

    /**
     * Uses the same format as the other temperatures; exceptions from formatting are not caught
     * here.
     */
    public String getFormattedVacationTemperature() {
        return SystemInfo.getOneDecimalFormat().format(vacationTemperature) + HcVersion.getDegreeSign() + SystemInfo.getTemperatureUnitName();
    }

    /**
     * Lists every field. The rooms list and the DaySchedule values use their own toString, so each
     * day's four parts appear in full.
     */
    @Override
    public String toString() {
        return "HeatingZoneProperties{" +
                "handTemperature=" + handTemperature +
                ", currentTemperature=" + currentTemperature +
                ", rooms=" + rooms +
                ", vacationTemperature=" + vacationTemperature +
                ", monday=" + monday +
                ", tuesday=" + tuesday +
                ", wednesday=" + wednesday +
                ", thursday=" + thursday +
                ", friday=" + friday +
                ", saturday=" + saturday +
                ", sunday=" + sunday +
                ", handTimestamp=" + handTimestamp +
                '}';
    }
}
