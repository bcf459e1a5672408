/*
 * Wraps a Room as a picker entry whose toString label is the room's name; getSchedule hands the
 * wrapped Room back once it is chosen.
 */
package com.ralmefen.backend.thermostat;

import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.model.Room;

public class ScheduleItem implements PickerItem {

    private Room scheduleItem;

    public ScheduleItem(Room schedule) {
        this.scheduleItem = schedule;
    }

    public Room getSchedule() {
        return scheduleItem;
    }

    @Override
    public String toString() {
        return scheduleItem.getName();
    }
}
