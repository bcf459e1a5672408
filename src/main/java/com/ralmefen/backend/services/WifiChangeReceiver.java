/*
 * Turns Wi-Fi broadcasts into event bus posts. A network-state change that reports a connection
 * posts DisconnectEvent, and a connectivity change that reports a Wi-Fi network not connected
 * posts ErrorEvent. Other actions and null intents are ignored.
 */
package com.ralmefen.backend.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.logging.Logger;

public class WifiChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logWizard("onReceive: wifi change");
        // A null intent yields a null action, which falls through both branches.
        String action = intent != null ? intent.getAction() : null;
        if (action != null && action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            // The network info extra is used without a null check, so these broadcasts must carry
            // it.
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            boolean connected = networkInfo.isConnected();
            if (connected) {
                BaseApplication.getEventBus().post(new Events.DisconnectEvent());
                Logger.logWizard("onReceive: WifiConnected");
            }
        }
        else if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo connInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Only a lost Wi-Fi connection posts here; other network types and Wi-Fi connect
            // events on this action are ignored.
            if (connInfo.getType() == ConnectivityManager.TYPE_WIFI && !connInfo.isConnected()) {
                BaseApplication.getEventBus().post(new Events.ErrorEvent());
                Logger.logWizard("onReceive: WifiDisconnected");
            }
        }
    }
}
