/*
 * Lists one view-entered constant per device view, usable wherever an EventName is expected, from
 * wall plug through thermostat.
 */
package com.ralmefen.backend.helpers.analytics.event.names;

import com.ralmefen.backend.helpers.analytics.EventName;

public enum ViewEnteredEvent implements EventName {
     WALL_PLUG_VIEW_ENTERED,
    RGBW_VIEW_ENTERED,
    CO_VIEW_ENTERED,
    SMOKE_VIEW_ENTERED,
    VIRTUAL_DEVICE_VIEW_ENTERED,
    PLUGIN_VIEW_ENTERED,
     THERMOSTAT_RALMEFEN_EXTENDED_VIEW_ENTERED
}
