/*
 * Wraps the platform Geocoder for place-name searches; searchAddresses caps results at 30 and
 * makes the blocking lookup, which AddressAdapter runs from its filter's worker thread.
 */
package com.ralmefen.backend.customViews.place_autocomplete;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.ralmefen.logging.Logger;

import java.util.Collections;
import java.util.List;

public class GeocoderService {

    private Geocoder geocoder;

    public static GeocoderService create(Context context) {
        return new GeocoderService(context);
    }

    private GeocoderService(Context context) {
        this.geocoder = new Geocoder(context);
    }

    List<Address> searchAddresses(String locationName) {
        return searchAddressesLimited(locationName, 30);
    }

    List<Address> searchAddressesLimited(String locationName, int maxAddresses) {
        // Any exception, such as an I/O failure when the geocoding service can't be reached, is
        // logged with the query and turned into an empty list, so callers get a list rather than a
        // throw.
        try {
            return geocoder.getFromLocationName(locationName, maxAddresses);
        } catch (Exception e) {
            Logger.logGeocoder("Obtaining address for location name: " + locationName + ", message: " + e);
            return Collections.emptyList();
        }
    }

}
