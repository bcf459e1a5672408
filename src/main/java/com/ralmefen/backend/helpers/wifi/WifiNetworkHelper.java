/*
 * Answers two Wi-Fi questions from Android system services: whether a Wi-Fi network is connected,
 * through ConnectivityManager, and which SSID the device is on, through WifiManager. The
 * WifiManager is fetched once from the application context in the constructor, while the
 * ConnectivityManager is looked up on each call.
 */
package com.ralmefen.backend.helpers.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiNetworkHelper {

    private Context context;
    private WifiManager wifiManager;

    public WifiNetworkHelper(Context context) {
        this.context = context;
        initWifiManager();
    }

    private void initWifiManager() {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
    
    /**
     * True only while a Wi-Fi network is connected; mobile data or Ethernet alone give false.
     */
    public boolean isWifiConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }

    /**
     * Returns null unless the supplicant state is COMPLETED, so a network that is still
     * authenticating gives null; otherwise the SSID text from WifiInfo is passed through
     * unchanged.
     */
    public String getSsid() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED)
            return wifiInfo.getSSID();
        return null;
    }
}
