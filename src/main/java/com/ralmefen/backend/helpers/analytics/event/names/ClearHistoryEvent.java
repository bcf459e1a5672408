/*
 * Lists the history-clearing constants, usable wherever an EventName is expected, from starting a
 * clear through cancelling it.
 */
package com.ralmefen.backend.helpers.analytics.event.names;

import com.ralmefen.backend.helpers.analytics.EventName;

public enum ClearHistoryEvent implements EventName {
    INIT_CLEAR_HISTORY,
    CLEAR_HISTORY_CANCELLED,
    HISTORY_CLEARED,
    CLICK_POPUP_CURRENT,
    CLICK_POPUP_HISTORY
}
