// Stand-in for the Crashlytics crash-reporting SDK (not served by any registry here, and no
// machine here may reach its service). It keeps the diagnostic keys the app reports and writes
// each logged exception, with those keys, to Android's log instead of uploading it.
package com.crashlytics.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";
    private static final Map<String, String> keys = new TreeMap<>();

    private Crashlytics() {
    }

    /** A key/value pair sent with every later report; a repeated key replaces its value. */
    public static void setString(String key, String value) {
        synchronized (keys) {
            keys.put(key, value);
        }
    }

    /** Reports a caught exception (non-fatal) with the keys set so far. */
    public static void logException(Throwable throwable) {
        String snapshot;
        synchronized (keys) {
            snapshot = keys.toString();
        }
        Log.e(TAG, "Non-fatal " + throwable + " keys=" + snapshot, throwable);
    }
}
