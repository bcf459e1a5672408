package com.ralmefen.backend.gps;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

public class LocationPoller extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (hasLocationPermission(context)) LocationPollerService.handleIntent(context, intent);
    }

    private boolean hasLocationPermission(Context context) {
        // This is true below Android M, where permissions are granted at install. On M and later,
        // fine location must be granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }
}
