/*
 * Lists the thermostat action constants as EventName values, from setting the temperature through
 * setting the time.
 */
package com.ralmefen.backend.helpers.analytics.event.names;

import com.ralmefen.backend.helpers.analytics.EventName;

public enum ThermostatActionEvent implements EventName {
    SET_TEMPERATURE,
    SET_LOCAL_PROTECTION,
    SET_HOLD,
    SET_OFF_MODE,
    SET_FULL_POWER_MODE,
    SHOW_DIALOG,
    SET_DEVICE,
    OVERRIDE,
    THERMOSTAT_STATE,
    SET_TIME
}
