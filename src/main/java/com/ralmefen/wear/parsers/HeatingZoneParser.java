package com.ralmefen.wear.parsers;

import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.wear.HeatingZoneViewModel;
import com.ralmefen.wear.WearHeatingZones;
import com.ralmefen.wear.eventBus.HeatingZonesDownloaded;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the zone list from the body of the phone's /HEATING_ZONES message.
 */
public class HeatingZoneParser {

    private HeatingZoneParser() {
    }

    /**
     * An empty body gives an empty list.
     */
    public static List<HeatingZoneViewModel> parse(HeatingZonesDownloaded event) {
        WearHeatingZones zones = GsonProvider.getGson().fromJson(event.getWearMessage().getBody(), WearHeatingZones.class);
        return zones != null ? zones.getZones() : new ArrayList<HeatingZoneViewModel>();
    }
}
