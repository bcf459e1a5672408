package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.command.Request2;

import java.util.List;

/**
 * Fetches the heating zone list. The detailed flag is sent only to a controller whose firmware
 * knows it; with the one-argument form it is never sent.
 */
public class FetchZonesRequest implements Request2<List<HeatingZone>> {
    private boolean detailed;
    private boolean detailedSupported;

    public FetchZonesRequest(boolean detailed) {
        this(detailed, false);
    }

    public FetchZonesRequest(boolean detailed, boolean detailedSupported) {
        this.detailed = detailed;
        this.detailedSupported = detailedSupported;
    }

    public boolean hasDetailed() {
        return detailedSupported;
    }

    public boolean getDetailed() {
        return detailed;
    }
}
