/*
 * Reuses ThermostatRalmefenFragment unchanged except for its screen name and device index 11.
 */
package com.ralmefen.color;

public class ThermostatDevicesFragment extends ThermostatRalmefenFragment {

    @Override
    public String getScreenName() {
        return "Thermostat Ralmefen (Devices)";
    }

    @Override
    public int getDeviceIndex() {
        return 11;
    }
}
