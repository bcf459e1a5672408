package com.ralmefen.wear.data.preferences;

import android.content.Context;

/**
 * Saves what the phone's /HEATING_ZONES reply tells the watch (WearMessageListenerService): the
 * controller's temperature unit and the range of the temperature picker, which
 * data.settings.SettingsStore reads back.
 */
public class SettingsStore {

    private SettingsStore() {
    }

    /**
     * hasGapId: whether the controller gives temperatures in Fahrenheit.
     */
    public static void saveHasGapId(Context context, boolean hasGapId) {
        com.ralmefen.wear.data.settings.SettingsStore.saveFahrenheit(context, hasGapId);
    }

    /**
     * scene: the lowest whole degree the temperature picker offers.
     */
    public static void saveScene(Context context, int scene) {
        com.ralmefen.wear.data.settings.SettingsStore.saveMinTemperature(context, scene);
    }

    /**
     * heatingZone: the highest whole degree the temperature picker offers.
     */
    public static void saveHeatingZone(Context context, int heatingZone) {
        com.ralmefen.wear.data.settings.SettingsStore.saveMaxTemperature(context, heatingZone);
    }
}
