/*
 * Works out which schedule part is active at a given time of day and which part comes next,
 * returning them as a pair of ScheduleStage values that each name a part and the part ending it.
 * It first tests today's start times from night back to morning, then the previous day's, and
 * finally takes the night that began two days earlier. Start times are seconds since midnight
 * built from each DayPart's hour and minute, and for today a part that TimeUtils.isNightPart flags
 * gets 86400 added.
 */
package com.ralmefen.backend.model.heating_zone;

import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.model.heating_zone.heating_zone_properties.DaySchedule;

public class ScheduleGetter
{
    private DayScheduleWrapper dayScheduleWrapper;

    public ScheduleGetter()
    {
        dayScheduleWrapper = new DayScheduleWrapper();
    }

    /**
     * startPartTimeNow is seconds since midnight; the previous day's schedule is read up front
     * because both the final fallback test and the later branches use it.
     */
    public ScheduleStagePair getScheduleStagesNow(HeatingZone heatingZone, WeekDay weekDay, long startPartTimeNow)
    {
        DaySchedule daySchedule = dayScheduleWrapper.getDaySchedule(heatingZone, weekDay);
        DaySchedule previousDaySchedule = dayScheduleWrapper.getDaySchedule(heatingZone, weekDay.getPreviousDay());

        // Parts are tested latest first, so the first start already reached wins; with the offset,
        // a night flagged as starting at 1:00 counts as 25:00 and cannot match today before
        // midnight.
        if (isNightStage(startPartTimeNow, daySchedule, true))
        {
            DaySchedule nextDaySchedule = dayScheduleWrapper.getDaySchedule(heatingZone, weekDay.getNextDay());
            // Night spans two schedules, from today's night start to tomorrow's morning start, and
            // the following stage is tomorrow's morning.
            return new ScheduleStagePair(new ScheduleStage(daySchedule, nextDaySchedule, DayPartName.NIGHT, DayPartName.MORNING),
                    new ScheduleStage(nextDaySchedule, DayPartName.MORNING, DayPartName.DAY));
        }
        else if (isEveningStage(startPartTimeNow, daySchedule, true))
        {
            DaySchedule nextDaySchedule = dayScheduleWrapper.getDaySchedule(heatingZone, weekDay.getNextDay());
            return new ScheduleStagePair(new ScheduleStage(daySchedule, DayPartName.EVENING, DayPartName.NIGHT),
                    new ScheduleStage(daySchedule,nextDaySchedule, DayPartName.NIGHT, DayPartName.MORNING));
        }
        else if (isDayStage(startPartTimeNow, daySchedule, true))
        {
            return  new ScheduleStagePair(new ScheduleStage(daySchedule, DayPartName.DAY, DayPartName.EVENING),
                    new ScheduleStage(daySchedule, DayPartName.EVENING, DayPartName.NIGHT));
        }
        else if (isMorningStage(startPartTimeNow, daySchedule, true))
        {
            return  new ScheduleStagePair(new ScheduleStage(daySchedule, DayPartName.MORNING, DayPartName.DAY),
                    new ScheduleStage(daySchedule, DayPartName.DAY, DayPartName.EVENING));
        }
        else
        {
            // No part of today has started, so the time belongs to the previous day. The previous
            // night is chosen if its start has passed, or if it starts at or after today's
            // morning. Example: at 3:00 (10800) with today's morning at 7:00 (25200), a previous
            // night at 22:00 (79200) is not reached but 79200 ≥ 25200, so it wins.
            if (isNightStage(startPartTimeNow, previousDaySchedule, false) ||
                    getStageTimeInSeconds(previousDaySchedule, DayPartName.NIGHT) >=
                    getStageTimeInSeconds(daySchedule, DayPartName.MORNING, TimeUtils.isNightPart(daySchedule, DayPartName.MORNING)))
            {
                return new ScheduleStagePair(new ScheduleStage(previousDaySchedule, daySchedule, DayPartName.NIGHT, DayPartName.MORNING),
                        new ScheduleStage(daySchedule, DayPartName.MORNING, DayPartName.DAY));
            }
            else if (isEveningStage(startPartTimeNow, previousDaySchedule, false))
            {
                return new ScheduleStagePair(new ScheduleStage(previousDaySchedule, DayPartName.EVENING, DayPartName.NIGHT),
                        new ScheduleStage(previousDaySchedule, daySchedule, DayPartName.NIGHT, DayPartName.MORNING));
            }
            else if (isDayStage(startPartTimeNow, previousDaySchedule, false))
            {
                return new ScheduleStagePair(new ScheduleStage(previousDaySchedule, DayPartName.DAY, DayPartName.EVENING),
                        new ScheduleStage(previousDaySchedule, DayPartName.EVENING, DayPartName.NIGHT));
            }
            else if (isMorningStage(startPartTimeNow, previousDaySchedule, false))
            {
                return new ScheduleStagePair(new ScheduleStage(previousDaySchedule, DayPartName.MORNING, DayPartName.DAY),
                        new ScheduleStage(previousDaySchedule, DayPartName.DAY, DayPartName.EVENING));
            } else
            {
                // Reached only when no other branch matched; the active night is the one that
                // began two days back and runs to the previous day's morning.
                DaySchedule dayBeforePreviousSchedule = dayScheduleWrapper.getDaySchedule(heatingZone, weekDay.getDayBeforePreviousDay());
                return new ScheduleStagePair(new ScheduleStage(dayBeforePreviousSchedule, previousDaySchedule, DayPartName.NIGHT, DayPartName.MORNING),
                        new ScheduleStage(previousDaySchedule, DayPartName.MORNING, DayPartName.DAY));
            }
        }
    }

    private boolean isNightStage(long startPartTimeNow, DaySchedule daySchedule, boolean checkForNextDay)
    {
        // With checkForNextDay false the 86400 offset is never added, so the previous day's times
        // are compared on the plain clock.
        return startPartTimeNow >= getStageTimeInSeconds(daySchedule, DayPartName.NIGHT,
                checkForNextDay && TimeUtils.isNightPart(daySchedule, DayPartName.NIGHT));
    }

    private boolean isEveningStage(long startPartTimeNow, DaySchedule daySchedule, boolean checkForNextDay)
    {
        return startPartTimeNow >= getStageTimeInSeconds(daySchedule, DayPartName.EVENING,
                checkForNextDay && TimeUtils.isNightPart(daySchedule, DayPartName.EVENING));
    }

    private boolean isDayStage(long startPartTimeNow, DaySchedule daySchedule, boolean checkForNextDay)
    {
        return startPartTimeNow >= getStageTimeInSeconds(daySchedule, DayPartName.DAY,
                checkForNextDay && TimeUtils.isNightPart(daySchedule, DayPartName.DAY));
    }

    private boolean isMorningStage(long startPartTimeNow, DaySchedule daySchedule, boolean checkForNextDay)
    {
        return startPartTimeNow >= getStageTimeInSeconds(daySchedule, DayPartName.MORNING,
                checkForNextDay && TimeUtils.isNightPart(daySchedule, DayPartName.MORNING));
    }

    private long getStageTimeInSeconds(DaySchedule daySchedule, DayPartName dayPartName)
    {
        return getStageTimeInSeconds(daySchedule, dayPartName, false);
    }

    private long getStageTimeInSeconds(DaySchedule daySchedule, DayPartName dayPartName, boolean isNextDayPart)
    {
        // A missing schedule or part throws NullPointerException.
        return TimeUtils.toSeconds(daySchedule.get(dayPartName).getHour(),
                daySchedule.get(dayPartName).getMinute()) + (isNextDayPart ? 86400L : 0L);
    }
}
