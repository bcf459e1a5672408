/*
 * Lists the program action constants, usable wherever an EventName is expected.
 */
package com.ralmefen.backend.helpers.analytics.event.names;

import com.ralmefen.backend.helpers.analytics.EventName;

public enum ProgramActionEvent implements EventName {
    DELETE,
    ADD,
    RUN_ERROR,
    CLICK,
    INITIAL
}
