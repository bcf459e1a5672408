/*
 * Supplies a page background as an Android resource id.
 */
package com.ralmefen.backend.addDevice.zone.api;

public interface BackgroundProvider {

    int getBackgroundRes();
}
