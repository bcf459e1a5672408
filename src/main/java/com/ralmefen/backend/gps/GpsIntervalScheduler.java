package com.ralmefen.backend.gps;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;

import com.ralmefen.backend.api.ApiService;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.GpsIntervalArgs;

/**
 * Keeps the tracking alarm in step with the interval the server sends. The last applied value
 * lives in settings.
 */
public class GpsIntervalScheduler {

    private static Prefs settings = ServiceLocator.getInstance().getPrefs();
    private static ApiService api = ServiceLocator.getInstance().getApiService();
    private Context context;

    public GpsIntervalScheduler(Context context) {
        this.context = context;
    }

    public static void requestIntervalUpdate(Context context) {
        new GpsIntervalScheduler(context).fetchIntervalFromServer();
    }

    private void fetchIntervalFromServer() {
        String hcSerial = ConnectionManager.getInstance().getHcSerial();
        String localLogin = ConnectionManager.getInstance().getLocalLogin();

        GpsIntervalArgs action = new GpsIntervalArgs(hcSerial, localLogin);

        (api).sendWithCallback(action, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseString) {
                // The reply must be an Integer; any other type throws ClassCastException here.
                handleSeconds((Integer) responseString);
            }

            @Override
            public void onFailure(Object e) {
                handleError((ApiException) e);
            }

            public void handleSeconds(Integer seconds) {
                BaseApplication.logPlaceholder("seconds: " + seconds + " (from responseString)");
                // false makes polling start at once instead of after one interval.
                applyInterval(context, seconds, false);
            }

            public void handleError(ApiException e) {
                BaseApplication.logPlaceholder("Error: " + e);
            }
        });
    }

    /**
     * seconds > 0 (re)starts polling at that period, 0 stops it, and a negative value leaves the
     * alarm as it is but is still stored. An unchanged value does nothing, so the five-minute
     * checks do not keep resetting the alarm.
     */
    public static void applyInterval(Context context, int seconds, boolean didParamComeFromAlarm) {
        Integer oldSeconds = settings.getGpsIntervalCheck();
        BaseApplication.logPlaceholder("oldSeconds: " + oldSeconds + ", newSeconds: " + seconds);

        // The null check keeps the unboxing in the comparison from throwing.
        if (oldSeconds == null || oldSeconds != seconds) {
            if (seconds > 0) {
                startTracking(context, seconds, didParamComeFromAlarm);
            } else if (seconds == 0) {
                stopTracking(context);
            }
        }
        settings.setGpsIntervalCheck(seconds);
    }

    private static void startTracking(Context context, int seconds, boolean didParamComeFromAlarm) {
        BaseApplication.logPlaceholder("startAlarmForTracking - Location polling every " + seconds + " seconds begun");
        AlarmManager trackingAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        int firstRunDelay = 0;
        // An interval from an upload reply delays the first poll by one full period; for example,
        // 300 s gives a first run 300000 ms from now.
        if (didParamComeFromAlarm) firstRunDelay = 1000 * seconds;

        // Removes the previous alarm so only one period is active.
        trackingAlarm.cancel(createTrackingIntent(context));

        trackingAlarm.setRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + firstRunDelay,
                1000 * seconds,
                createTrackingIntent(context));
    }

    public static void stopTracking(Context context) {
        BaseApplication.logPlaceholder("stopAlarmForTracking");
        AlarmManager trackingAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        trackingAlarm.cancel(createTrackingIntent(context));
    }

    /**
     * Same target class and request code 0 every time, so this PendingIntent matches earlier ones.
     * Extras are not compared, which lets cancel find the alarm.
     */
    public static PendingIntent createTrackingIntent(Context context) {
        Intent i = new Intent(context, LocationPoller.class);
        i.putExtra("com.ralmefen.gps.EXTRA_INTENT", new Intent(context, LocationReceiver.class));
        i.putExtra("com.ralmefen.gps.EXTRA_PROVIDER", LocationManager.GPS_PROVIDER);
        i.putExtra("com.ralmefen.gps.EXTRA_DUAL_LOCATION_SOURCE", true);

        return (PendingIntent.getBroadcast(context, 0, i, 0));
    }

    /** Schedules the tracking interval check with the server every 5 minutes */
    public static void startPeriodicCheck(Context context) {
        BaseApplication.logPlaceholder("startPeriodicAlarmForThisCheck");

        Intent intent = new Intent(context, GpsIntervalCheckReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Cancelling first leaves a single alarm however often this runs, for example on every
        // boot.
        alarmManager.cancel(pendingIntent);

        // The first check runs immediately, then one every 300000 ms.
        alarmManager.setRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(),
                5 * 60 * 1000,
                pendingIntent);
    }
}
