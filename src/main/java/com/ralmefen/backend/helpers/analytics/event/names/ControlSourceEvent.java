/*
 * Lists the control source constants, including ERROR, usable as EventName values.
 */
package com.ralmefen.backend.helpers.analytics.event.names;

import com.ralmefen.backend.helpers.analytics.EventName;

public enum ControlSourceEvent implements EventName {
    WIDGET,
    APP,
    TABLET_WIDGET,
    ERROR,
    WEAR
}
