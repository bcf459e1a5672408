package com.ralmefen.wear.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The watch's own settings, taken from the phone's last /HEATING_ZONES reply: the range of
 * whole degrees (in the controller's unit) that the temperature picker offers.
 */
public class SettingsStore {
    private static final String PREFS = "wear_settings";
    private static final String MIN_TEMPERATURE = "MIN_TEMPERATURE";
    private static final String MAX_TEMPERATURE = "MAX_TEMPERATURE";
    private static final String FAHRENHEIT = "FAHRENHEIT";
    /**
     * Until the phone has sent a range: the phone's Celsius picker range.
     */
    private static final int DEFAULT_MIN_TEMPERATURE = 4;
    private static final int DEFAULT_MAX_TEMPERATURE = 33;

    private SettingsStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveMinTemperature(Context context, int minTemperature) {
        prefs(context).edit().putInt(MIN_TEMPERATURE, minTemperature).apply();
    }

    public static void saveMaxTemperature(Context context, int maxTemperature) {
        prefs(context).edit().putInt(MAX_TEMPERATURE, maxTemperature).apply();
    }

    public static void saveFahrenheit(Context context, boolean fahrenheit) {
        prefs(context).edit().putBoolean(FAHRENHEIT, fahrenheit).apply();
    }

    public static int getMinTemperature(Context context) {
        return prefs(context).getInt(MIN_TEMPERATURE, DEFAULT_MIN_TEMPERATURE);
    }

    public static int getMaxTemperature(Context context) {
        return prefs(context).getInt(MAX_TEMPERATURE, DEFAULT_MAX_TEMPERATURE);
    }
}
