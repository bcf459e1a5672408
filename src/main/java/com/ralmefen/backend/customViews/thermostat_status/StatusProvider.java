/*
 * Turns Resources into the symbol, mode name and time texts of a status.
 */
package com.ralmefen.backend.customViews.thermostat_status;

import android.content.res.Resources;

public interface StatusProvider {

    StatusText build(Resources r);

    enum Mode{
        SCHEDULE, MANUAL, VACATION, HOLD
    }
}
