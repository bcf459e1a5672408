/*
 * Request2 typed with String wrapping one HeatingZone, which getZone returns as the same
 * reference.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.command.Request2;

public class HeatingZoneAction implements Request2<String>{

    private HeatingZone zone;

    public HeatingZoneAction(HeatingZone zone) {
        this.zone = zone;
    }

    public HeatingZone getZone() {
        return zone;
    }
}
