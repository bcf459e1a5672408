/*
 * Holds one day's heating plan as four DayPart entries, which get looks up by DayPartName. Parts
 * stay null until set. Setters store the given object itself, so a DayPart can be shared with
 * whatever else holds it.
 */
package com.ralmefen.backend.model.heating_zone.heating_zone_properties;

import com.ralmefen.backend.model.heating_zone.DayPartName;

public class DaySchedule
{
    private DayPart night;
    private DayPart evening;
    private DayPart day;
    private DayPart morning;

    /**
     * Returns null for any DayPartName constant not listed here; a null name makes the switch
     * throw NullPointerException.
     */
    public DayPart get(DayPartName name) {
        switch (name) {
            case MORNING:
                return getMorning();
            case DAY:
                return getDay();
            case EVENING:
                return getEvening();
            case NIGHT:
                return getNight();
        }
        return null;
    }

    public DayPart getMorning() {
        return morning;
    }

    public DayPart getDay() {
        return day;
    }

    public DayPart getEvening() {
        return evening;
    }

    public DayPart getNight() {
        return night;
    }

    public void setNight(DayPart night) {
        this.night = night;
    }

    public void setEvening(DayPart evening) {
        this.evening = evening;
    }

    public void setDay(DayPart day) {
        this.day = day;
    }

    public void setMorning(DayPart morning) {
        this.morning = morning;
    }

    @Override
    public String toString() {
        return "DaySchedule{" +
                "night=" + night +
                ", evening=" + evening +
                ", day=" + day +
                ", morning=" + morning +
                '}';
    }
}
