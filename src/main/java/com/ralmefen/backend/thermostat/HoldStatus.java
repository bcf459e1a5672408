/*
 * Carries a thermostat hold: its kind and, for timed holds, a span and an end time in seconds.
 * getDescription joins the time since endTime with the span's relative text in parentheses.
 */
package com.ralmefen.backend.thermostat;

import android.content.res.Resources;

import com.ralmefen.backend.helpers.DateDisplay;
import com.ralmefen.backend.helpers.time.TimeUtils;

public class HoldStatus {

    private HoldType holdType;
    private DateDisplay timeSpan;
    private long endTime;

    HoldStatus(HoldType holdType, DateDisplay timeSpan, long endTime) {
        this.holdType = holdType;
        this.timeSpan = timeSpan;
        this.endTime = endTime;
    }

    /**
     * Untimed holds leave timeSpan null, so getDescription needs an object built with the
     * three-argument form.
     */
    HoldStatus(HoldType holdType) {
        this.holdType = holdType;
    }

    public HoldType getHoldType() {
        return holdType;
    }

    public enum HoldType {
        HOLD, TIME
    }

    public String getDescription(Resources resources) {
        return TimeUtils.formatTimeSince(endTime) + " (" + timeSpan.formatRelative(resources) + ")";
    }

}
