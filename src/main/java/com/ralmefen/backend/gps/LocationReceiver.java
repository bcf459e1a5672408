package com.ralmefen.backend.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

public class LocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // setClass retargets the received intent itself, so its location extras reach
        // GPSWorkerService.
        Intent startServiceIntent = intent.setClass(context, GPSWorkerService.class);

        ContextCompat.startForegroundService(context, startServiceIntent);
    }
}
