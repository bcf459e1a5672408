/*
 * Lists the navigation constants as EventName values, with a FROM_SCREEN prefix string that is not
 * an enum value and ends in a space so text can follow it.
 */
package com.ralmefen.backend.helpers.analytics.event.names;

import com.ralmefen.backend.helpers.analytics.EventName;

public enum NavigationEvent implements EventName {
    HOME_BUTTON_CLICKED,
    SYSTEM_BACK_BUTTON_PRESSED,
    TOP_BAR_BACK_BUTTON_PRESSED;

    public static final String FROM_SCREEN = "From Screen: ";

}
