/*
 * Picker entry that holds a timestamp but shows only its time of day, built from the hours and
 * minutes TimeUtils extracts from it; getTimestamp returns the full value.
 */
package com.ralmefen.backend.customViews.dialogSelection;

import com.ralmefen.backend.helpers.DateDisplay;
import com.ralmefen.backend.helpers.time.TimeUtils;

public class TimestampItem implements PickerItem
{

    private long timestamp;

    public TimestampItem(long timestamp)
    {
        this.timestamp = timestamp;
    }

    @Override
    public String toString()
    {
        return DateDisplay.atTime((int) TimeUtils.hours(timestamp),(int) TimeUtils.minutes(timestamp)).formatTime();
    }

    public long getTimestamp()
    {
        return timestamp;
    }
}
