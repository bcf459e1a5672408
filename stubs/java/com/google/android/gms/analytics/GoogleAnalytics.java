// Stand-in for Google Analytics v4's GoogleAnalytics (play-services-analytics is not served by
// any registry here, and no machine here may reach the analytics service). It makes the trackers
// and dispatches their hits: each hit is written, with its parameters, to the logger (by default
// Android's log) instead of being sent over the network.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final List<Tracker> trackers = new ArrayList<>();
    private Logger logger = new Logger() {
        @Override
        public int getLogLevel() {
            return 1;
        }

        @Override
        public void verbose(String message) {
            Log.v("GAv4", message);
        }

        @Override
        public void info(String message) {
            Log.i("GAv4", message);
        }

        @Override
        public void warn(String message) {
            Log.w("GAv4", message);
        }
    };

    private GoogleAnalytics(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new ActivityScreens());
        }
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    /** A tracker that sends its hits under the given property id ("UA-…"). */
    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(this, trackingId);
        trackers.add(tracker);
        info("Tracker created for " + trackingId);
        return tracker;
    }

    public synchronized void setLogger(Logger logger) {
        this.logger = logger;
    }

    /** Dispatches one finished hit: written as "Hit: {param=value, …}" at info level. */
    synchronized void dispatch(Map<String, String> hit) {
        if (hit.get("&tid") == null || !hit.get("&tid").startsWith("UA-")) {
            if (logger.getLogLevel() <= 2) {
                logger.warn("Hit dropped, no valid tracking id: " + new TreeMap<>(hit));
            }
            return;
        }
        info("Hit: " + new TreeMap<>(hit));
    }

    private synchronized void info(String message) {
        if (logger.getLogLevel() <= 1) {
            logger.info(message);
        }
    }

    /** Sends a screen view per started activity for the trackers that track activities. */
    private final class ActivityScreens implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            List<Tracker> current;
            synchronized (GoogleAnalytics.this) {
                current = new ArrayList<>(trackers);
            }
            for (Tracker tracker : current) {
                tracker.onActivityStarted(activity.getClass().getName());
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
