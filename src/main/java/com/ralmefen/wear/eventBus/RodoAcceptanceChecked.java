/*
 * Event carrying the acceptance reply that the message service decodes from /RODO_GAP_ACCEPTANCE;
 * MainActivity reads its message to choose between showing buttons and showing an error.
 */
package com.ralmefen.wear.eventBus;

import com.ralmefen.wear.WearMessage;

public class RodoAcceptanceChecked {

    private WearMessage wearMessage;

    public RodoAcceptanceChecked(WearMessage wearMessage) {
        this.wearMessage = wearMessage;
    }

    public WearMessage getWearMessage() {
        return wearMessage;
    }

    public void setWearMessage(WearMessage wearMessage) {
        this.wearMessage = wearMessage;
    }
}
