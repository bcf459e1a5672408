/*
 * Lists the port redirect constants, usable wherever an EventName is expected.
 */
package com.ralmefen.backend.helpers.analytics.event.names;

import com.ralmefen.backend.helpers.analytics.EventName;

public enum PortRedirectEvent implements EventName{
    USER_IS_REDIRECTING_PORTS,
    COUNTER
}
