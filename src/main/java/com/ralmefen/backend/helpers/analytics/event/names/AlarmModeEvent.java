/*
 * Lists the alarm mode constants, usable wherever an EventName is expected.
 */
package com.ralmefen.backend.helpers.analytics.event.names;

import com.ralmefen.backend.helpers.analytics.EventName;

public enum AlarmModeEvent implements EventName {
    INITIAL,
    USES_NEW_ALARM
}
