/*
 * Thin model for the presenter that delegates to the HeatingZoneManager from the service locator.
 * Loading passes invalidate as true. The manual and vacation requests call the manager's clear
 * operations, which refetch the zone, zero the matching temperature and save the zone.
 */
package com.ralmefen.backend.heating;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.heating.HeatingZoneManager.ModeCallback;
import com.ralmefen.backend.heating.HeatingZoneManager.ZonesCallback;
import com.ralmefen.backend.model.heating_zone.HeatingZone;

public class HeatingZoneController {

    HeatingZoneManager zoneManager;

    {
        // Instance initializer that runs on every construction, so each controller takes the
        // manager held by the locator at that moment.
        zoneManager = ServiceLocator.getInstance().getHeatingZoneManager();
    }

    public void loadZones(final ZonesCallback callback) {
        zoneManager.fetchZones(true, callback);
    }


    public void setManualMode(HeatingZone zone, final ModeCallback callback) {
        zoneManager.clearManualTemperature(zone, callback);
    }

    public void setVacationMode(HeatingZone zone, final ModeCallback callback) {
        zoneManager.clearVacationTemperature(zone, callback);
    }
}
