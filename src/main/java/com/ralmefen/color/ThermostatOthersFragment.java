package com.ralmefen.color;

/**
 * Adds only a screen name and section id to ThermostatRalmefenFragment.
 */
public class ThermostatOthersFragment extends ThermostatRalmefenFragment {

    @Override
    public String getScreenName() {
        return "Thermostat Ralmefen (Others)";
    }

    @Override
    public int getDeviceIndex() {
        return 8;
    }
}
