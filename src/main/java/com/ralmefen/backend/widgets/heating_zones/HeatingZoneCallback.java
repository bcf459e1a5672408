package com.ralmefen.backend.widgets.heating_zones;

import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.command.listeners.ApiException;

/**
 * Receives the result of loading a heating zone: the zone itself, or the error that occurred.
 */
public interface HeatingZoneCallback
{
    void onHeatingZoneLoaded(HeatingZone heatingZone);
    /**
     * Called instead of onHeatingZoneLoaded when the load fails; no zone is available then.
     */
    void onLoadFailed(ApiException exception);
}
