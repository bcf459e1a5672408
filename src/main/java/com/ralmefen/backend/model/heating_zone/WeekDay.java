package com.ralmefen.backend.model.heating_zone;

import java.util.Calendar;

/**
 * The days of a heating-zone week, Monday first as the HC orders them.
 */
public enum WeekDay
{
    MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY;

    /**
     * Maps a Calendar.DAY_OF_WEEK value (Sunday = 1 .. Saturday = 7) to its WeekDay.
     */
    public static WeekDay getToday(int calendarDayOfWeek)
    {
        switch (calendarDayOfWeek)
        {
            case Calendar.MONDAY:
                return MONDAY;
            case Calendar.TUESDAY:
                return TUESDAY;
            case Calendar.WEDNESDAY:
                return WEDNESDAY;
            case Calendar.THURSDAY:
                return THURSDAY;
            case Calendar.FRIDAY:
                return FRIDAY;
            case Calendar.SATURDAY:
                return SATURDAY;
            case Calendar.SUNDAY:
                return SUNDAY;
        }
        throw new IllegalArgumentException("Not a Calendar.DAY_OF_WEEK value: " + calendarDayOfWeek);
    }

    /**
     * Sunday is followed by Monday.
     */
    public WeekDay getNextDay()
    {
        WeekDay[] days = values();
        return days[(ordinal() + 1) % days.length];
    }

    /**
     * Monday is preceded by Sunday.
     */
    public WeekDay getPreviousDay()
    {
        WeekDay[] days = values();
        return days[(ordinal() + days.length - 1) % days.length];
    }

    public WeekDay getDayBeforePreviousDay()
    {
        return getPreviousDay().getPreviousDay();
    }
}
