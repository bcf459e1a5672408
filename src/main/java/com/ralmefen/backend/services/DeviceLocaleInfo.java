/*
 * Resolves the device's two-letter country code and a UI language code for the LocaleInfo
 * contract. The country comes first from reverse-geocoding the last known location, but only when
 * the location service exists and fine-location permission is granted. Otherwise it comes from the
 * SIM or, on non-CDMA phones, from the registered network. Results are lowercase or null, and
 * failures are logged and fall through rather than thrown.
 */
package com.ralmefen.backend.services;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.logging.Logger;

import java.util.List;
import java.util.Locale;

public class DeviceLocaleInfo implements LocaleInfo {

    private Context context;

    public DeviceLocaleInfo(Context context) {
        this.context = context;
    }

    @Override
    public String getCountryCode2() {
        // Stays null unless geocoding yields a country; while null, control passes to the SIM
        // lookup below.
        String countryCode2 = null;
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //if we didn't have permission to localize, we will check countryCode2 by sim card
        if (mLocationManager != null &&
                ServiceLocator.getInstance().getPermissionChecker().hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // A GPS fix is preferred, and a missing one falls back to the network provider's last
            // fix; neither call requests a new fix.
            Location mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (mLocation == null) {
                mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (mLocation != null) {
                Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
                try {
                    // Asks for at most one address; any exception from the geocoder is caught and
                    // logged, and it leaves the code null.
                    List<Address> addresses = geoCoder.getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        countryCode2 = addresses.get(0).getCountryCode();
                        if (countryCode2 != null) {
                            countryCode2 = countryCode2.toLowerCase();
                        }
                    }
                } catch (Exception e) {
                    Logger.logWizard("error during location search by GPS");
                }
            }
        }

        // A geocoded code wins, so the SIM path is consulted only when this path produced nothing.
        if (countryCode2 != null) return countryCode2;
        return getCountryFromSim();
    }

    private String getCountryFromSim() {
        String countryCode2 = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = telephonyManager.getSimCountryIso();
            // Only values of exactly two characters are accepted, for example SIM "PL" becomes
            // "pl"; an empty or longer value falls through to the network country.
            if (simCountry != null && simCountry.length() == 2)
                countryCode2 = simCountry.toLowerCase(Locale.ENGLISH);
            else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                // The network country is tried only when the SIM gave nothing usable and the phone
                // is not CDMA; on CDMA the result stays null.
                String networkCountry = telephonyManager.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2)
                    countryCode2 = networkCountry.toLowerCase(Locale.ENGLISH);
            }
        } catch (Exception e) {
            Logger.logWizard("error during location search by cell data");
        }

        // Null when neither source gave a two-letter code or when the telephony lookup threw.
        return countryCode2;
    }

    @Override
    public boolean getLocale() {
        return BaseApplication.isPolish();
    }

    @Override
    public String getLanguageCode() {
        String languageCode = Locale.getDefault().getLanguage();
        // Every language except Polish collapses to English: "pl" stays, while "de" or "fr" become
        // "en".
        if (!languageCode.equals("pl")) {
            languageCode = "en";
        }
        return languageCode;
    }
}
