/*
 * Lists the control origin constants; unlike the event name enums, this type does not implement
 * EventName.
 */
package com.ralmefen.backend.helpers.analytics.event.params;

public enum ControlOrigin {
    APP,
    WIDGET,
    EXTENDED_VIEW,
    APP_TOP_LIST
}
