package com.ralmefen.color;

/**
 * Adds only a screen name and section id to ThermostatRalmefenFragment.
 */
public class ThermostatClimateFragment extends ThermostatRalmefenFragment {

    @Override
    public String getScreenName() {
        return "Thermostat Ralmefen (Climate)";
    }

    @Override
    public int getDeviceIndex() {
        return 2;
    }
}
