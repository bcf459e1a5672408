package com.ralmefen.backend.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;

public class GpsIntervalCheckAlarmRevokerOnBootCompleted extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 differs from any interval the server sends, so the next check re-arms the tracking
        // alarm, which does not survive a reboot.
        ServiceLocator.getInstance().getPrefs().setGpsIntervalCheck(Integer.valueOf(-1));
        BaseApplication.logPlaceholder("oldSeconds changed to: " + -1 );
        GpsIntervalScheduler.startPeriodicCheck(context);
    }
}
