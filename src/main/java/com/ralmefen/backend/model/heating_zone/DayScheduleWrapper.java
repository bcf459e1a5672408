/*
 * Maps a day-part name to the matching DayPart of a DaySchedule, and a WeekDay to the matching
 * DaySchedule in a zone's properties. Both lookups fall through to null when no case matches. The
 * two constants give the hour and minute, 5:00, at which a schedule day begins; PickerListHelper
 * uses them so that times earlier than 5:00 count as the end of the previous schedule day.
 */
package com.ralmefen.backend.model.heating_zone;

import com.ralmefen.backend.model.heating_zone.heating_zone_properties.DayPart;
import com.ralmefen.backend.model.heating_zone.heating_zone_properties.DaySchedule;

public class DayScheduleWrapper
{
    public static final int SCHEDULE_DAY_START_HOUR = 5;
    public static final int SCHEDULE_DAY_START_MINUTE = 0;

    DayPart getDayPartFromSchedule(DaySchedule daySchedule, DayPartName dayPartName)
    {
        switch (dayPartName)
        {
            case DAY:
                return daySchedule.getDay();
            case NIGHT:
                return daySchedule.getNight();
            case EVENING:
                return daySchedule.getEvening();
            case MORNING:
                return daySchedule.getMorning();
        }

        return null;
    }

    /**
     * A null day makes the switch throw NullPointerException, and a zone without properties fails
     * on getProperties().
     */
    DaySchedule getDaySchedule(HeatingZone heatingZone, WeekDay day)
    {
        switch (day)
        {
            case MONDAY:
                return heatingZone.getProperties().getMonday();
            case TUESDAY:
                return heatingZone.getProperties().getTuesday();
            case WEDNESDAY:
                return heatingZone.getProperties().getWednesday();
            case THURSDAY:
                return heatingZone.getProperties().getThursday();
            case FRIDAY:
                return heatingZone.getProperties().getFriday();
            case SATURDAY:
                return heatingZone.getProperties().getSaturday();
            case SUNDAY:
                return heatingZone.getProperties().getSunday();
        }

        return null;
    }
}
