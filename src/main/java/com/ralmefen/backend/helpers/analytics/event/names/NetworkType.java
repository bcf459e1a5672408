/*
 * Two EventName constants for the network type, WIFI or MOBILE.
 */
package com.ralmefen.backend.helpers.analytics.event.names;

import com.ralmefen.backend.helpers.analytics.EventName;

public enum NetworkType implements EventName {
    WIFI,
    MOBILE
}
