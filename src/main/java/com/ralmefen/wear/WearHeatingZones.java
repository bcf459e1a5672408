package com.ralmefen.wear;

import java.util.ArrayList;
import java.util.List;

/**
 * The zone list the phone sends to the watch in the body of the /HEATING_ZONES message.
 */
public class WearHeatingZones {
    private List<HeatingZoneViewModel> zones;

    public WearHeatingZones(List<HeatingZoneViewModel> zones) {
        this.zones = zones;
    }

    /**
     * Never null: a payload without zones gives an empty list.
     */
    public List<HeatingZoneViewModel> getZones() {
        return zones != null ? zones : new ArrayList<HeatingZoneViewModel>();
    }
}
