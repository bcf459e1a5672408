/*
 * Holds the id of one heating zone, set once in the constructor, for a Request2 that yields a
 * single HeatingZone.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.command.Request2;

/**
 * Request for fetching heating zone by id.
 */
public class HeatingZoneRequest implements Request2<HeatingZone> {

    private int zoneId;

    public HeatingZoneRequest(int zoneId) {
        this.zoneId = zoneId;
    }

    public int getZoneId() {
        return zoneId;
    }
}
