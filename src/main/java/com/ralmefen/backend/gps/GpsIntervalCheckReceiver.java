package com.ralmefen.backend.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GpsIntervalCheckReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fired every five minutes by startPeriodicCheck to fetch the current interval.
        GpsIntervalScheduler.requestIntervalUpdate(context);
    }
}
