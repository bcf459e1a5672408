package com.ralmefen.backend.gps;

public interface AddressCallback {
    /**
     * GeocoderAddressResolver passes "" when nothing was found or the lookup failed.
     */
    void onAddressFound(String text);
}
