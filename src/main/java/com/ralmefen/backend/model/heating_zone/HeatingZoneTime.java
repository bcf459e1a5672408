/*
 * Wraps a count of seconds from midnight that may run past one day, and derives the displayed
 * hour, minute and whether the time lies past midnight.
 */
package com.ralmefen.backend.model.heating_zone;

import com.ralmefen.backend.helpers.DateDisplay;

public class HeatingZoneTime
{
    private long timeInSeconds;

    public HeatingZoneTime(long timeInSeconds)
    {
        this.timeInSeconds = timeInSeconds;
    }

    @Override
    public String toString()
    {
        return DateDisplay.atTime(getHours(), getMinutes()).formatHourMinute();
    }

    public int getHours()
    {
        // Hours wrap modulo 24: 93600 seconds, which is 26:00, gives 2, and isPastMidnight is true
        // for it.
        return (int)(timeInSeconds / 3600) % 24;
    }

    public int getMinutes()
    {
        return (int)(timeInSeconds % 3600) / 60;
    }

    public long getTimeInSeconds()
    {
        return timeInSeconds;
    }

    public boolean isPastMidnight()
    {
        return (timeInSeconds / 3600) >= 24;
    }

}
