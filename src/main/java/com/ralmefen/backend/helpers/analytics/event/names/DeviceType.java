/*
 * Lists the device type constants as EventName values, with two static display strings for app and
 * widget that sit beside the constants and are not enum values.
 */
package com.ralmefen.backend.helpers.analytics.event.names;

import com.ralmefen.backend.helpers.analytics.EventName;

public enum DeviceType implements EventName {
    DIMMABLE,
    ROLLER,
    SENSOR,
    SWITCHES,
    THERMOSTAT;

    public static String fromApp = "From App";
    public static String fromWidget = "From Widget";

}
