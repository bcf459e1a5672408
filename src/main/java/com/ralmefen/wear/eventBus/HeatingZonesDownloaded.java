/*
 * Event posted by the message service after heating-zone data arrives. It wraps the decoded
 * message, whose runtime type there is GapAcceptance, behind a getter and a setter.
 */
package com.ralmefen.wear.eventBus;

import com.ralmefen.wear.WearMessage;

public class HeatingZonesDownloaded {

    private WearMessage wearMessage;

    public HeatingZonesDownloaded(WearMessage wearMessage) {
        this.wearMessage = wearMessage;
    }

    public WearMessage getWearMessage() {
        return wearMessage;
    }

    public void setWearMessage(WearMessage wearMessage) {
        this.wearMessage = wearMessage;
    }
}
