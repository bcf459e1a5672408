/*
 * Lists the vacation and manual mode constants, usable wherever an EventName is expected.
 */
package com.ralmefen.backend.helpers.analytics.event.names;

import com.ralmefen.backend.helpers.analytics.EventName;

public enum VacationModeEvent implements EventName {
    MANUAL_M0DE_SET,
    VACATION_MODE_SET,
    RETURN_TO_SCHEDULE,
    COUNTER,
    SETTING_MODE_FAILED
}
