package com.ralmefen.backend.gps;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.ralmefen.backend.api.ApiService;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.LocationAction;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * IntentService that handles each location broadcast on its worker thread. It optionally logs the
 * broadcast to a file, stores a fresh fix, and then uploads whatever is queued.
 */
public class GPSWorkerService extends IntentService {

    private static Prefs settings = ServiceLocator.getInstance().getPrefs();
    private ApiService api = ServiceLocator.getInstance().getApiService();

    public GPSWorkerService() {
        super("GPSWorkerService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O, a service started with startForegroundService must call startForeground
        // soon after starting, so this runs in onCreate before any intent is handled.
        startForegroundNotification(this);
    }

    private void startForegroundNotification(Context context) {
        // Below O no notification is posted and the service runs as a plain background service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        startForeground(1, NotificationHelper.buildNotification(context));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        BaseApplication.logPlaceholder("GPSWorkerService.onHandleIntent");

        File file = null;
        if (BaseApplication.getConfig().isEnabled()) {
            file = new File(Environment.getExternalStorageDirectory(), "LocationLog.txt");
        }
        BufferedWriter buf = null;

        try {
            if (BaseApplication.getConfig().isEnabled()) {
                // file is set only when the same config check passed above. The log is appended to
                // if it exists, otherwise created.
                buf = new BufferedWriter(new FileWriter(file.getAbsolutePath(), file.exists()));
                buf.write(new Date().toString());
                buf.write(" : ");
            }

            Bundle b = intent.getExtras();
            final String msg;
            // Extras are tried in order: a fresh fix, then a last-known fix (logged as a timeout),
            // then an error string.
            Location location = (Location) b.get("com.ralmefen.gps.EXTRA_LOCATION");

            if (location == null) {
                Location lastKnown = (Location) b.get("com.ralmefen.gps.EXTRA_LASTKNOWN");

                if (lastKnown == null) {
                    // This may be null; it is replaced by a fixed message below.
                    msg = intent.getStringExtra("com.ralmefen.gps.EXTRA_ERROR");
                } else {
                    msg = "TIMEOUT, lastKnown=" + lastKnown.toString();
                }
            } else {
                msg = location.toString();
                BaseApplication.logPlaceholder("msg from GPSWorkerService: " + msg);

                // Only a fresh fix is stored. Last-known and error broadcasts are only logged.
                sendLocation(location);
            }
            // send the locations stored in the database to the server
            sendQueuedLocations();

            final String outMsg = (msg == null ? "Invalid broadcast received!" : msg);
            if (BaseApplication.getConfig().isEnabled()) {
                BaseApplication.logPlaceholder("msg from GPSWorkerService: " + outMsg);
                buf.write(outMsg);
                buf.write("\n");
                buf.close();
            }

        } catch (IOException e) {
            Log.e(this.getClass().getName(), "Exception appending to log file", e);
        }
    }

    private void sendLocation(Location location) {
        LocationStore store = new LocationStore(this);

        store.open();
        store.saveLocation(ConnectionManager.getInstance().getHcSerial(), ConnectionManager.getInstance().getLocalLogin(), location);
        store.close();
    }

    private void sendQueuedLocations() {
        LocationStore store = new LocationStore(this);

        store.open();

        int fails = 0;

        LocationRecord lastLocation = store.getLastLocation();

        // The loop ends at the first failed send or unparsable reply. Remaining records stay
        // stored for the next broadcast.
        while (lastLocation != null && fails < 1) {
            String result = sendRecord(lastLocation);

            if (result == null) {
                fails++;
            } else {
                try {
                    // the server answers "<id>|<seconds>"
                    String[] resultArray = result.split("\\|");
                    // For example, "42|300" deletes record 42 and applies a 300 s interval. A
                    // reply of just "42" deletes the record and then counts as a failure.
                    long id = Long.valueOf(resultArray[0]);
                    store.deleteLocation(id);
                    int seconds = Integer.valueOf(resultArray[1]);
                    GpsIntervalScheduler.applyInterval(getApplicationContext(), seconds, true);
                } catch (Exception e) {
                    fails++;
                }
            }

            // The store is read again on each pass, so an undeleted record comes back next time.
            lastLocation = store.getLastLocation();
        }

        store.close();
    }

    /**
     * Returns the server reply, or null on failure. The value is read as soon as sendWithCallback
     * returns, so it is non-null only if the callback ran before that.
     */
    private String sendRecord(LocationRecord rec) {
        final String[] serverResult = {null};

        LocationAction action = new LocationAction(rec);

        ResponseCallback resp = new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                storeResult((String) result);
            }

            @Override
            public void onFailure(Object e) {
                clearResult((ApiException) e);
            }

            public void storeResult(String result) {
                serverResult[0] = result;
            }

            public void clearResult(ApiException e) {
                serverResult[0] = null;
            }
        };

        api.sendWithCallback(action, resp);

        return serverResult[0];
    }

}
