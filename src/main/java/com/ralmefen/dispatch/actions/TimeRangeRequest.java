/*
 * Holds a start time, an end time and a period string, read only through getters, typed through
 * Request2 to yield a list of DeviceEvent objects.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.model.DeviceEvent;
import com.ralmefen.command.Request2;

import java.util.List;

/**
 * Request for downloading events in a time range.
 */
public class TimeRangeRequest implements Request2<List<DeviceEvent>> {

    /**
     * Boxed Long rather than long, so this can be null.
     */
    private Long fromTime;
    private Long toTime;
    private String period;

    public Long getFromTime() {
        return fromTime;
    }

    public Long getToTime() {
        return toTime;
    }

    public String getPeriod() {
        return period;
    }
}
