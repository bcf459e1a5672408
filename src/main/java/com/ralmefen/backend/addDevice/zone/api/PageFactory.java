package com.ralmefen.backend.addDevice.zone.api;

/**
 * Gives each wizard page its label, background and string resource sets.
 */
public interface PageFactory {

    Labels getZoneLabels();

    Labels getRoomLabels();

    Labels getDeviceLabels();

    ZoneLabels getZonePage();

    BackgroundProvider getSelectBackground();

    BackgroundProvider getListBackground();

    BackgroundProvider getNameBackground();

    KeyfobConfig getSelectPage();

    PageStrings getLastPage();

    ButtonStrings getSuccessPage();
}
