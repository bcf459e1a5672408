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

    /**
     * The text field pages create through AddDevicePage.createInputField.
     */
    InputLayouts getInputs();

    /**
     * Background of the learn-mode pages (adding and removing).
     */
    BackgroundProvider getScreen();

    /**
     * Result layout and icons of the loading pages.
     */
    LoaderLayouts getLayouts();

    CameraLayouts getCameraLayouts();

    /**
     * Layout of the colour choice, with buttonTable and the eight colour buttons.
     */
    ColorStep getColorStep();

    /**
     * Image of the key fob success page when the lock mode was skipped; -1 for none.
     */
    BackgroundProvider getSuccessLayout();

    /**
     * Icons of the door lock user list: getPositiveRes for each user row, getIconRes when no user
     * is found.
     */
    ButtonStrings getUsers();
}
