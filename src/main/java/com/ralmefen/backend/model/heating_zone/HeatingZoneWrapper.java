/*
 * Wraps a HeatingZone, handing schedule copying and editing to ScheduleSetter and the lookup of
 * the current stage to ScheduleGetter. Daily schedules are read from the zone's properties by
 * weekday. Weekday setters write to the Monday to Friday schedules and weekend setters to the
 * Saturday and Sunday schedules, which setDefaultValues uses to seed temperatures and times.
 * Widget actions fetch the zone from a remote system, change only its hand fields in the callback
 * and send the whole zone back.
 */
package com.ralmefen.backend.model.heating_zone;

import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.SystemInfo;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.heating_zone.heating_zone_properties.DayPart;
import com.ralmefen.backend.model.heating_zone.heating_zone_properties.DaySchedule;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.HeatingZoneAction;
import com.ralmefen.dispatch.actions.HeatingZoneRequest;
import com.ralmefen.logging.Logger;

import java.util.Calendar;

public class HeatingZoneWrapper
{
    /**
     * Target of all schedule reads and writes in this class; setHeatingZone redirects later calls,
     * while the setter and getter helpers stay the same.
     */
    private HeatingZone heatingZone;
    private ScheduleSetter scheduleSetter;
    private ScheduleGetter scheduleGetter;

    /**
     * Times are seconds since midnight, for example 25200 = 7 × 3600.
     */
    private static final long DEFAULT_MORNING_TIME = 25200; // 7:00
    private static final long DEFAULT_DAY_TIME = 32400; // 9:00
    private static final long DEFAULT_EVENING_TIME = 61200; // 17:00
    private static final long DEFAULT_NIGHT_TIME = 79200; // 22:00

    /**
     * Default temperatures are picked by SystemInfo.isFahrenheit(); the morning value is reused
     * for weekday evening and for every weekend part except night.
     */
    private static final int DEFAULT_MORNING_TEMPERATURE_C = 21;
    private static final double DEFAULT_DAY_TEMPERATURE_C = 19;
    private static final double DEFAULT_NIGHT_TEMPERATURE_C = 18.5;
    private static final int DEFAULT_MORNING_TEMPERATURE_F = 70;
    private static final double DEFAULT_DAY_TEMPERATURE_F = 66;
    private static final double DEFAULT_NIGHT_TEMPERATURE_F = 65;

    public static final int MAX_NAME_LENGTH = 30;

    public HeatingZoneWrapper(HeatingZone heatingZone)
    {
        this.heatingZone = heatingZone;
        scheduleSetter = new ScheduleSetter();
        scheduleGetter = new ScheduleGetter();
    }

    public String getName()
    {
        return getHeatingZone().getName();
    }

    public HeatingZone getHeatingZone()
    {
        return heatingZone;
    }

    public void setHeatingZone(HeatingZone heatingZone)
    {
        this.heatingZone = heatingZone;
    }

    public void setName(String name)
    {
        getHeatingZone().setName(name);
    }

    public void addRoom(Room room)
    {
        // Only the room's id goes into the zone's room list; nothing is sent to the device here,
        // and a zone without properties or rooms throws NullPointerException.
        getHeatingZone().getProperties().getRooms().add(room.getId());
    }

    public void copyWeekdayScheduleToWeekend()
    {
        scheduleSetter.copyWeekdayScheduleToWeekend(getHeatingZone());
    }

    public void copyWeekdayScheduleToAllWeekdays()
    {
        scheduleSetter.copyWeekdayScheduleToAllWeekdays(getHeatingZone());
    }

    public void copyWeekendScheduleToAllWeekend()
    {
        scheduleSetter.copyWeekendScheduleToAllWeekend(getHeatingZone());
    }

    public ScheduleStagePair getScheduleStagesNow()
    {
        // Weekday, hour and minute all come from one Calendar instance; the time is passed as
        // seconds since midnight, so 14:30 becomes 52200.
        Calendar calendar = Calendar.getInstance();
        return scheduleGetter.getScheduleStagesNow(heatingZone, WeekDay.getToday(calendar.get(Calendar.DAY_OF_WEEK)),
                TimeUtils.toSeconds(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
    }

    public void setWeekDayTemperature(DayPartName dayPartName, double temperature)
    {
        // Writes the same part temperature to all five weekday schedules in one ScheduleSetter
        // call.
        setTemperature(dayPartName, temperature, getDaySchedule(WeekDay.MONDAY),
                getDaySchedule(WeekDay.TUESDAY), getDaySchedule(WeekDay.WEDNESDAY), getDaySchedule(WeekDay.THURSDAY),
                getDaySchedule(WeekDay.FRIDAY));
    }

    public void setWeekDayTime(DayPartName dayPartName, HeatingZoneTime heatingZoneTime)
    {
        setTime(dayPartName, heatingZoneTime, getDaySchedule(WeekDay.MONDAY),
                getDaySchedule(WeekDay.TUESDAY), getDaySchedule(WeekDay.WEDNESDAY), getDaySchedule(WeekDay.THURSDAY),
                getDaySchedule(WeekDay.FRIDAY));
    }

    public void setWeekendTemperature(DayPartName dayPartName, double temperature)
    {
        setTemperature(dayPartName, temperature, getDaySchedule(WeekDay.SATURDAY), getDaySchedule(WeekDay.SUNDAY));
    }

    public void setWeekendTime(DayPartName dayPartName, HeatingZoneTime heatingZoneTime)
    {
        setTime(dayPartName, heatingZoneTime, getDaySchedule(WeekDay.SATURDAY), getDaySchedule(WeekDay.SUNDAY));
    }

    public void setTemperature(DayPartName dayPartName, double temperature, DaySchedule... daySchedules)
    {
        scheduleSetter.setTemperature(dayPartName, temperature, daySchedules);
    }

    public void setTime(DayPartName dayPartName, HeatingZoneTime heatingZoneTime, DaySchedule... daySchedules)
    {
        // Logging the whole zone before and after lets the thermostat log show exactly what the
        // time change altered.
        Logger.logThermostat("before setting time: " + getHeatingZone());
        scheduleSetter.setTime(dayPartName, heatingZoneTime, daySchedules);
        Logger.logThermostat("after setting time: " + getHeatingZone());
    }

    /**
     * Same mapping as DayScheduleWrapper.getDayPartFromSchedule, plus a null result when the
     * weekday has no schedule.
     */
    public DayPart getDayPartFromSchedule(WeekDay weekDay, DayPartName dayPart)
    {
        DaySchedule daySchedule = getDaySchedule(weekDay);
        if (daySchedule == null)
            return null;

        switch (dayPart)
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

    public DaySchedule getDaySchedule(WeekDay weekDay)
    {
        switch (weekDay)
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

    /**
     * Monday stands for the weekday schedules and Saturday for the weekend ones, since the group
     * setters write the same values to each day of a group.
     */
    public DaySchedule getDefaultWeekDay()
    {
        return getDaySchedule(WeekDay.MONDAY);
    }

    public DaySchedule getDefaultWeekendDay()
    {
        return getDaySchedule(WeekDay.SATURDAY);
    }

    public void setDefaultValues()
    {
        // The unit is checked on each call, so the defaults follow SystemInfo's setting at the
        // moment this runs; the int constants widen to double.
        setWeekDayTemperature(DayPartName.MORNING, SystemInfo.isFahrenheit() ? DEFAULT_MORNING_TEMPERATURE_F : DEFAULT_MORNING_TEMPERATURE_C);
        setWeekDayTemperature(DayPartName.DAY, SystemInfo.isFahrenheit() ? DEFAULT_DAY_TEMPERATURE_F : DEFAULT_DAY_TEMPERATURE_C);
        setWeekDayTemperature(DayPartName.EVENING, SystemInfo.isFahrenheit() ? DEFAULT_MORNING_TEMPERATURE_F : DEFAULT_MORNING_TEMPERATURE_C);
        setWeekDayTemperature(DayPartName.NIGHT, SystemInfo.isFahrenheit() ? DEFAULT_NIGHT_TEMPERATURE_F : DEFAULT_NIGHT_TEMPERATURE_C);

        setWeekDayTime(DayPartName.MORNING, new HeatingZoneTime(DEFAULT_MORNING_TIME));
        setWeekDayTime(DayPartName.DAY, new HeatingZoneTime(DEFAULT_DAY_TIME));
        setWeekDayTime(DayPartName.EVENING, new HeatingZoneTime(DEFAULT_EVENING_TIME));
        setWeekDayTime(DayPartName.NIGHT, new HeatingZoneTime(DEFAULT_NIGHT_TIME));

        setWeekendTemperature(DayPartName.MORNING, SystemInfo.isFahrenheit() ? DEFAULT_MORNING_TEMPERATURE_F : DEFAULT_MORNING_TEMPERATURE_C);
        setWeekendTemperature(DayPartName.DAY, SystemInfo.isFahrenheit() ? DEFAULT_MORNING_TEMPERATURE_F : DEFAULT_MORNING_TEMPERATURE_C);
        setWeekendTemperature(DayPartName.EVENING, SystemInfo.isFahrenheit() ? DEFAULT_MORNING_TEMPERATURE_F : DEFAULT_MORNING_TEMPERATURE_C);
        setWeekendTemperature(DayPartName.NIGHT, SystemInfo.isFahrenheit() ? DEFAULT_NIGHT_TEMPERATURE_F : DEFAULT_NIGHT_TEMPERATURE_C);

        // Only the morning and night times are written for the weekend; the weekend day and
        // evening parts keep the times they already hold.
        setWeekendTime(DayPartName.MORNING, new HeatingZoneTime(DEFAULT_MORNING_TIME));
        setWeekendTime(DayPartName.NIGHT, new HeatingZoneTime(DEFAULT_NIGHT_TIME));
    }

    /**
     * Widget action
     */
    public void turnOffManualFromWidget(final int zoneId, final HcSystem hcSystem)
    {
        // The current zone is fetched from the given system first, so only the hand fields change
        // and every other field goes back as the device reported it.
        HcCommunicationManager.getInstance().execute(new HeatingZoneRequest(zoneId), hcSystem, new ResponseCallback<HeatingZone, ApiException>()
        {
            @Override
            public void onSuccess(HeatingZone result)
            {
                // A zero hand temperature alone makes isInManualMode false, which ends manual
                // mode.
                result.getProperties().setHandTemperature(0.0);
                result.getProperties().setHandTimestamp(0L);
                sendHeatingZoneData(result, hcSystem);
            }

            @Override
            public void onFailure(ApiException exception)
            {
                // A failed fetch is only logged, and nothing is sent.
                BaseApplication.logCustom("widget device onFailure", exception.toString());
            }
        });
    }

    /**
     * Widget action
     */
    private void sendHeatingZoneData(HeatingZone heatingZone, HcSystem hcSystem)
    {
        // Sends the whole modified zone; the communication manager handles tokens for this call.
        HcCommunicationManager.getInstance().executeWithTokenHandling(new HeatingZoneAction(heatingZone), hcSystem);
    }

    /**
     * Widget action
     */
    public void setManualFromWidget(final long timestamp, final Double temperature, final int zoneId, final HcSystem hcSystem)
    {
        // Same fetch, modify and send order as turnOffManualFromWidget; the zone counts as manual
        // while the temperature is above zero and the timestamp is ahead of
        // TimeUtils.currentSeconds().
        HcCommunicationManager.getInstance().execute(new HeatingZoneRequest(zoneId), hcSystem, new ResponseCallback<HeatingZone, ApiException>()
        {
            @Override
            public void onSuccess(HeatingZone result)
            {
                result.getProperties().setHandTemperature(temperature);
                result.getProperties().setHandTimestamp(timestamp);
                sendHeatingZoneData(result, hcSystem);
            }

            @Override
            public void onFailure(ApiException exception)
            {
                BaseApplication.logCustom("widget device onFailure", exception.toString());
            }
        });
    }

    public enum WeekDayName
    {
        MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
    }

}
