package com.ralmefen.color;

/**
 * Section 3 matches VirtualRoomsFragment; everything else comes from ThermostatRalmefenFragment.
 */
public class ThermostatRoomsFragment extends ThermostatRalmefenFragment {

    @Override
    public String getScreenName() {
        return "Thermostat Ralmefen (Rooms)";
    }

    @Override
    public int getDeviceIndex() {
        return 3;
    }
}
