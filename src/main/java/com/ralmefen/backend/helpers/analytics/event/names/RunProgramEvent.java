/*
 * Lists the program run constants, usable wherever an EventName is expected.
 */
package com.ralmefen.backend.helpers.analytics.event.names;

import com.ralmefen.backend.helpers.analytics.EventName;

public enum  RunProgramEvent implements EventName {
    RUN_CLICKED,
    RUN_SUCCESS,
    RUN_FAILED,
    SELECT

}
