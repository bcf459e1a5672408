/*
 * Builds picker lists for editing a schedule: quarter-hour times for one day part, and
 * temperatures in the current unit. It also finds the list index that matches a DayPart's time or
 * temperature. Times run in seconds from the 5:00 schedule day start up to 4:45 on the following
 * day, so values after midnight carry an extra 86400.
 */
package com.ralmefen.backend.model.heating_zone;

import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.dialogSelection.TimestampItem;
import com.ralmefen.backend.customViews.dialogSelection.UnitValueItem;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.model.SystemInfo;
import com.ralmefen.backend.model.heating_zone.heating_zone_properties.DayPart;

import java.util.ArrayList;
import java.util.List;

public class PickerListHelper
{
    public static int MIN_TEMPERATURE_C = 4;
    public static int MAX_TEMPERATURE_C = 33;

    public static int MIN_TEMPERATURE_F = 39;
    public static int MAX_TEMPERATURE_F = 92;

    private static final long HOURS_TO_SECONDS = 3600;

    //one quarter of 60 minutes
    private static final long STEP_TIME = HOURS_TO_SECONDS / 60 * 15;

    public static List<PickerItem> generateTimeList(DayPartName dayPartName)
    {
        List<PickerItem> timeList = new ArrayList<>();
        long timeStamp;
        long timeTo;

        long range15Minutes = HOURS_TO_SECONDS / 4;
        long range30Minutes = HOURS_TO_SECONDS / 2;
        long range45Minutes = HOURS_TO_SECONDS / 60 * 45;

        // timeTo is 4:45 on the next day, 17100 + 86400 = 103500, and timeStamp starts at 5:00 =
        // 18000.
        timeTo = TimeUtils.toSeconds(4, 45) + 86400L;
        timeStamp = TimeUtils.toSeconds(DayScheduleWrapper.SCHEDULE_DAY_START_HOUR, DayScheduleWrapper.SCHEDULE_DAY_START_MINUTE);

        // Each part's range is offset by a quarter hour from the one before: morning 5:00 to 4:00,
        // day 5:15 to 4:15, evening 5:30 to 4:30, night 5:45 to 4:45.
        switch (dayPartName)
        {
            case MORNING:
                timeTo -= range45Minutes;
                break;
            case DAY:
                timeStamp += range15Minutes;
                timeTo -= range30Minutes;
                break;
            case EVENING:
                timeStamp += range30Minutes;
                timeTo -= range15Minutes;
                break;
            case NIGHT:
                timeStamp += range45Minutes;
                break;
        }

        // The end is inclusive, so morning yields (100800 − 18000) / 900 + 1 = 93 items.
        while (timeTo >= timeStamp)
        {
            timeList.add(new TimestampItem(timeStamp));
            timeStamp += STEP_TIME;
        }

        return timeList;
    }

    public static List<PickerItem> generateTemperatureList()
    {
        final int minTemperature = SystemInfo.isFahrenheit() ? MIN_TEMPERATURE_F : MIN_TEMPERATURE_C;
        final int maxTemperature = SystemInfo.isFahrenheit() ? MAX_TEMPERATURE_F : MAX_TEMPERATURE_C;

        // Celsius 4 to 33 in 0.5 steps gives 59 items and Fahrenheit 39 to 92 in steps of 1 gives
        // 54; both steps are exact in binary, so the loop reaches the maximum exactly.
        final double step = SystemInfo.isFahrenheit() ? 1 : 0.5;

        List<PickerItem> temperatureList = new ArrayList<>();
        for (double i = minTemperature; i <= maxTemperature; i += step)
            temperatureList.add(new UnitValueItem(i, SystemInfo.getTemperatureUnitName()));

        return temperatureList;
    }

    public static int getTimePosition(List<PickerItem> timeList, DayPart dayPart)
    {
        return getTimePosition(timeList, getScheduleDayPartBeginInSeconds(dayPart));
    }

    /**
     * Times before 5:00 belong to the end of the schedule day, so 86400 is added: 1:30 becomes
     * 5400 + 86400 = 91800, which matches the picker's values.
     */
    public static long getScheduleDayPartBeginInSeconds(DayPart dayPart)
    {
        long dayPartTimeInSeconds = TimeUtils.toSeconds(dayPart.getHour(), dayPart.getMinute());
        if (TimeUtils.isBeforeTime(dayPartTimeInSeconds, DayScheduleWrapper.SCHEDULE_DAY_START_HOUR, DayScheduleWrapper.SCHEDULE_DAY_START_MINUTE))
            dayPartTimeInSeconds += 86400L;
        return dayPartTimeInSeconds;
    }

    /**
     * Returns the first item at or after the time, so a time between quarter hours rounds up; a
     * later time or an empty list gives 0, and a list of non-time items throws ClassCastException.
     */
    public static int getTimePosition(List<PickerItem> items, long timeInSeconds)
    {
        for (int i = 0; i < items.size(); ++i)
        {
            TimestampItem item = (TimestampItem) items.get(i);

            if (item.getTimestamp() >= timeInSeconds)
                return i;
        }

        return 0;
    }

    public static int getTemperaturePosition(List<PickerItem> items, DayPart dayPart)
    {
        double temperature = dayPart.getTemperature();
        for (int i = 0; i < items.size(); ++i)
        {
            // Exact double comparison; a temperature off the 0.5 or 1 grid falls back to index 0.
            if (((UnitValueItem) items.get(i)).getValue().doubleValue() == temperature)
                return i;
        }

        return 0;
    }



}
