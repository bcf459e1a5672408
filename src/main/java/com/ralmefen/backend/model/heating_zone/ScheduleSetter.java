/*
 * Edits the per-day schedules of a heating zone. Each day has four parts (morning, day, evening,
 * night), and each part has a start time and a temperature. Setting a part's time may push a
 * neighbouring part by TIME_STEP_IN_SECONDS to keep the parts in order. The pushed part is set
 * through the same method, so the push cascades along the day until no collision remains or a
 * bound at 05:00, or at 04:45 of the following day, stops it. Temperature changes and the
 * weekday/weekend copies change no times.
 */
package com.ralmefen.backend.model.heating_zone;

import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.model.heating_zone.heating_zone_properties.DayPart;
import com.ralmefen.backend.model.heating_zone.heating_zone_properties.DaySchedule;

class ScheduleSetter {
    /**
     * Resolves a DayPartName to the DayPart object inside a DaySchedule; every time and
     * temperature change goes through it.
     */
    private DayScheduleWrapper dayScheduleWrapper = new DayScheduleWrapper();

    /**
     * Gap of 15 minutes put between a moved part and the neighbour it pushes.
     */
    public static final long TIME_STEP_IN_SECONDS = 900L;

    /**
     * Saturday and Sunday are given the very Monday object, not a copy, so later edits to any of
     * the three days show up in all of them.
     */
    void copyWeekdayScheduleToWeekend(HeatingZone heatingZone) {
        DaySchedule mondaySchedule = heatingZone.getProperties().getMonday();
        heatingZone.getProperties().setSaturday(mondaySchedule);
        heatingZone.getProperties().setSunday(mondaySchedule);
    }

    /**
     * Sunday receives Saturday's object, so the two days share one schedule from then on.
     */
    void copyWeekendScheduleToAllWeekend(HeatingZone heatingZone) {
        DaySchedule saturdaySchedule = heatingZone.getProperties().getSaturday();
        heatingZone.getProperties().setSaturday(saturdaySchedule);
        heatingZone.getProperties().setSunday(saturdaySchedule);
    }

    /**
     * Tuesday to Friday all end up holding Monday's object, so an edit to one weekday changes all
     * five.
     */
    void copyWeekdayScheduleToAllWeekdays(HeatingZone heatingZone) {
        DaySchedule mondaySchedule = heatingZone.getProperties().getMonday();
        heatingZone.getProperties().setTuesday(mondaySchedule);
        heatingZone.getProperties().setWednesday(mondaySchedule);
        heatingZone.getProperties().setThursday(mondaySchedule);
        heatingZone.getProperties().setFriday(mondaySchedule);
    }

    /**
     * Only one direction is handled per call: a collision with the next part is checked first, and
     * the previous part is checked only when there is none.
     */
    private void setTimeForDayPart(DaySchedule daySchedule, DayPartName dayPartName, HeatingZoneTime time) {
        DayPart dayPart = dayScheduleWrapper.getDayPartFromSchedule(daySchedule, dayPartName);
        dayPart.setHour(time.getHours());
        dayPart.setMinute(time.getMinutes());

        // Example: with day at 10:00, setting morning to 10:00 counts as a collision, so day is
        // moved to 10:15, and day is then checked against evening in turn.
        if (isAfterNextDayPart(daySchedule, dayPartName)) {
            rescheduleNextDayPart(daySchedule, dayPartName, time);
        } else if (isBeforePreviousDayPart(daySchedule, dayPartName)) {
            reschedulePreviousDayPart(daySchedule, dayPartName, time);
        }
    }

    private void reschedulePreviousDayPart(DaySchedule daySchedule, DayPartName dayPartName, HeatingZoneTime time) {
        // The previous part goes 15 minutes before the given time. If that would fall before
        // 05:00, it is left where it is, which ends the cascade.
        long newTimeInSeconds = time.getTimeInSeconds() - TIME_STEP_IN_SECONDS;
        if (newTimeInSeconds < TimeUtils.toSeconds(5, 0)) {
            return;
        }
        setTimeForDayPart(daySchedule, dayPartName.getPreviousDayPartName(), new HeatingZoneTime(newTimeInSeconds));
    }

    private void rescheduleNextDayPart(DaySchedule daySchedule, DayPartName dayPartName, HeatingZoneTime time) {
        long newTimeInSeconds = time.getTimeInSeconds() + TIME_STEP_IN_SECONDS;
        // The upper bound is 04:45 plus one day in seconds; past it the next part is not moved and
        // the cascade ends.
        if (newTimeInSeconds > TimeUtils.toSeconds(4, 45) + 86400L)
            return;
        setTimeForDayPart(daySchedule, dayPartName.getNextDayPartName(), new HeatingZoneTime(newTimeInSeconds));
    }

    /**
     * Returns true when the part starts at or after the next part, with equal times counting as a
     * collision; NIGHT has no next part and always gives false.
     */
    public boolean isAfterNextDayPart(DaySchedule daySchedule, DayPartName dayPartName) {
        if (dayPartName.equals(DayPartName.NIGHT)) {
            return false;
        }

        DayPart dayPart = dayScheduleWrapper.getDayPartFromSchedule(daySchedule, dayPartName.getNextDayPartName());
        DayPart testDayPart = dayScheduleWrapper.getDayPartFromSchedule(daySchedule, dayPartName);

        long testDayPartTime = TimeUtils.toSeconds(testDayPart.getHour(), testDayPart.getMinute());
        long dayPartTime = TimeUtils.toSeconds(dayPart.getHour(), dayPart.getMinute());

        // A time before 05:00 belongs to the next day, so a day's seconds are added to whichever
        // of the two times is after midnight while the other is not. Example: evening 01:00
        // against night 23:00 becomes 25:00 against 23:00, a collision; evening 22:00 against
        // night 00:30 becomes 22:00 against 24:30, no collision.
        if (isOnNextDay(testDayPartTime) && !isOnNextDay(dayPartTime)) {
            testDayPartTime += 86400L;
        } else if (isOnNextDay(dayPartTime) && !isOnNextDay(testDayPartTime) || dayPartName.equals(DayPartName.NIGHT)) {
            dayPartTime += 86400L;
        }

        if (testDayPartTime >= dayPartTime) {
            return true;
        }

        return false;
    }

    // times before 05:00 belong to the following day
    private boolean isOnNextDay(long time) {
        return TimeUtils.isBeforeTime(time, 5, 0);
    }

    /**
     * Mirror of isAfterNextDayPart: returns true when the part starts at or before the previous
     * part; MORNING has no previous part and always gives false.
     */
    public boolean isBeforePreviousDayPart(DaySchedule daySchedule, DayPartName dayPartName) {
        if (dayPartName.equals(DayPartName.MORNING)) {
            return false;
        }

        DayPart dayPart = dayScheduleWrapper.getDayPartFromSchedule(daySchedule, dayPartName.getPreviousDayPartName());
        DayPart testDayPart = dayScheduleWrapper.getDayPartFromSchedule(daySchedule, dayPartName);

        long testDayPartTime = TimeUtils.toSeconds(testDayPart.getHour(), testDayPart.getMinute());
        long dayPartTime = TimeUtils.toSeconds(dayPart.getHour(), dayPart.getMinute());

        // Example: night 00:30 against evening 23:00. Night is after midnight and evening is not,
        // so night becomes 24:30, which is later than 23:00, and no collision is reported.
        if (isOnNextDay(dayPartTime) && !isOnNextDay(testDayPartTime)) {
            dayPartTime += 86400L;
        } else if (isOnNextDay(testDayPartTime) && !isOnNextDay(dayPartTime) || dayPartName.equals(DayPartName.MORNING)) {
            testDayPartTime += 86400L;
        }

        if (testDayPartTime <= dayPartTime) {
            return true;
        }

        return false;
    }

    /**
     * Each schedule is changed and cascaded on its own; an empty array changes nothing.
     */
    public void setTime(DayPartName dayPartName, HeatingZoneTime time, DaySchedule[] schedules) {
        for (DaySchedule schedule : schedules) {
            setTimeForDayPart(schedule, dayPartName, time);
        }
    }

    /**
     * Only the temperature is set; neighbouring parts and their times are not touched.
     */
    public void setTemperature(DayPartName dayPartName, double temperature, DaySchedule[] schedules) {
        for (DaySchedule schedule : schedules) {
            setTemperatureForDayPart(schedule, dayPartName, temperature);
        }
    }

    private void setTemperatureForDayPart(DaySchedule daySchedule, DayPartName dayPartName, double temperature) {
        DayPart dayPart = dayScheduleWrapper.getDayPartFromSchedule(daySchedule, dayPartName);
        dayPart.setTemperature(temperature);
    }
}
