package com.ralmefen.backend.gps;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.ralmefen.backend.app.BaseApplication;

import java.util.List;

public class GeocoderAddressResolver implements AddressResolver {

    private Geocoder geocoder;

    public GeocoderAddressResolver(Geocoder geocoder) {
        this.geocoder = geocoder;
    }

    @Override
    public void resolveAddress(final AddressCallback callback, final double latitude, final double longitude) {
        // The Geocoder lookup blocks, so it runs in doInBackground. The callback then fires on the
        // main thread in onPostExecute.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                return fetchAddress(voids);
            }

            @Override
            protected void onPostExecute(String addr) {
                deliver(addr);
            }

            protected String fetchAddress(Void... voids) {
                String addressString = "";

                try {
                    // Asks for at most one result.
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    addressString = AddressFormatter.formatFirstAddress(addresses);
                } catch (Exception e) {
                    BaseApplication.logCustom("GMAP", "ERROR!");
                    BaseApplication.logException(e);
                }

                return addressString;
            }

            protected void deliver(String addressString) {
                callback.onAddressFound(addressString);
            }

        }.execute(new Void[0]);
    }
}
