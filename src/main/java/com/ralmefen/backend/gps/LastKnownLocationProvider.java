package com.ralmefen.backend.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.util.List;

/**
 * Answers once from cached fixes. No location updates are requested.
 */
public class LastKnownLocationProvider implements LocationSource {
    private final LocationManager locationManager;

    public LastKnownLocationProvider(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void addListener(LocationListener listener) {
        // Only enabled providers are asked for a cached fix.
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = findBestLocation(providers);

        if (bestLocation == null) {
            // With no cached fix, onStart is sent when GPS or network is off. onStop is sent only
            // when both are on.
            if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                listener.onStart();
            else
                listener.onStop();
        } else {
            listener.onLocation(bestLocation.getLatitude(), bestLocation.getLongitude());
        }
    }

    private Location findBestLocation(List<String> providers) {
        Location bestLocation = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            Log.d("LOCATION", "provider: " + provider + " | " + location);
            if (location == null) continue;
            // A lower accuracy value means a tighter fix. On a tie, the earlier provider is kept.
            if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = location;
            }
        }
        return bestLocation;
    }
}
