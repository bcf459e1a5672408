package com.ralmefen.backend.gps;

/**
 * The address is reported through the callback rather than returned.
 */
public interface AddressResolver {
    void resolveAddress(AddressCallback callback, double latitude, double longitude);
}
