/*
 * Lists the program and colour constants as EventName values, covering settings and colour changes
 * from the simple and advanced views, favourite colours and switching on or off.
 */
package com.ralmefen.backend.helpers.analytics.event.names;

import com.ralmefen.backend.helpers.analytics.EventName;

public enum ProgramColorEvent implements EventName {
    SETTINGS_CHANGED_BY_ADVANCED_VIEW,
    NUMBER_OF_USED_PROGRAMS,
    SETTINGS_CHANGED_BY_SIMPLE_VIEW,
    PROGRAM_USED,
    FAVOURITE_COLOR_SET,
    NUMBERS_OF_FAVOURITE_COLOURS,
    SET_ON,
    SET_OFF,
    COLOR_CHANGED_FROM_SIMPLE_VIEW,
    COLOR_CHANGED_FROM_ADVANCED_VIEW
}
