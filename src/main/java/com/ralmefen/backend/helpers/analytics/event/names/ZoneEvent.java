/*
 * Lists the zone update and mode result constants, usable wherever an EventName is expected.
 */
package com.ralmefen.backend.helpers.analytics.event.names;

import com.ralmefen.backend.helpers.analytics.EventName;

public enum ZoneEvent implements EventName {
    ZONE_UPDATED,
    SETTING_MODE_SUCCEED,
    SETTING_MODE_FAILED
}
