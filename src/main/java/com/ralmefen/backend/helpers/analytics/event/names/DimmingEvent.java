/*
 * Lists the dimming constants, usable wherever an EventName is expected.
 */
package com.ralmefen.backend.helpers.analytics.event.names;

import com.ralmefen.backend.helpers.analytics.EventName;

public enum DimmingEvent implements EventName {
    DIM_SETTING_CHANGE,
    DIMMING,
    RESTORE_BRIGHTNESS
}
