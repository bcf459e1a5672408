/*
 * Event wrapping the message that the service decodes from a /SCENES payload, exposed through a
 * getter and a setter that can replace it.
 */
package com.ralmefen.wear.eventBus;

import com.ralmefen.wear.WearMessage;

public class ScenesDownloaded {

    private WearMessage wearMessage;

    public ScenesDownloaded(WearMessage wearMessage) {
        this.wearMessage = wearMessage;
    }

    public WearMessage getWearMessage() {
        return wearMessage;
    }

    public void setWearMessage(WearMessage wearMessage) {
        this.wearMessage = wearMessage;
    }
}
