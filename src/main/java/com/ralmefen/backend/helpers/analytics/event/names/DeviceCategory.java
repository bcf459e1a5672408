/*
 * Lists the device category constants, usable wherever an EventName is expected, from lights
 * through security.
 */
package com.ralmefen.backend.helpers.analytics.event.names;

import com.ralmefen.backend.helpers.analytics.EventName;

public enum DeviceCategory implements EventName {
    LIGHTS,
    BLINDS,
    CLIMATE,
    SWITCH,
    DOORS,
    WINDOWS,
    ALARM,
    LIFE_DANGER,
    SAFETY,
    SECURITY
}
