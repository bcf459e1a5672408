// Stand-in for Google Analytics v4's Tracker (see GoogleAnalytics): keeps the parameters set on
// it and sends each hit with them to GoogleAnalytics for dispatch.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;
    private final Map<String, String> params = new HashMap<>();
    private boolean autoActivityTracking;
    private Thread.UncaughtExceptionHandler exceptionReporter;
    private Thread.UncaughtExceptionHandler previousHandler;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        params.put("&tid", trackingId);
    }

    /** Sets a parameter sent with every later hit, e.g. "&uid"; a null value removes it. */
    public void set(String key, String value) {
        synchronized (params) {
            if (value == null) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
        }
    }

    /** The screen ("&cd") sent with later hits. */
    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    /** Sends a hit made by a HitBuilders builder, with the tracker's parameters; hit values win. */
    public void send(Map<String, String> hit) {
        Map<String, String> full;
        synchronized (params) {
            full = new HashMap<>(params);
        }
        for (Map.Entry<String, String> entry : hit.entrySet()) {
            if (entry.getValue() != null) {
                full.put(entry.getKey(), entry.getValue());
            }
        }
        analytics.dispatch(full);
    }

    /** While on, a crash sends an exception hit before the earlier handler gets it. */
    public void enableExceptionReporting(boolean enable) {
        if (enable && exceptionReporter == null) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            previousHandler = previous;
            exceptionReporter = new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable error) {
                    Map<String, String> hit = new HashMap<>();
                    hit.put("&t", "exception");
                    hit.put("&exd", error.getClass().getSimpleName() + " (@" + thread.getName() + ")");
                    hit.put("&exf", "1");
                    send(hit);
                    if (previous != null) {
                        previous.uncaughtException(thread, error);
                    }
                }
            };
            Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
        } else if (!enable && exceptionReporter != null) {
            // Only taken out while it is still the installed handler.
            if (Thread.getDefaultUncaughtExceptionHandler() == exceptionReporter) {
                Thread.setDefaultUncaughtExceptionHandler(previousHandler);
            }
            exceptionReporter = null;
        }
    }

    /** While on, each started activity sends a screen view named after its class. */
    public void enableAutoActivityTracking(boolean enable) {
        autoActivityTracking = enable;
    }

    /** Sent as "&ate"; the stand-in has no advertising id to add. */
    public void enableAdvertisingIdCollection(boolean enable) {
        set("&ate", enable ? "1" : "0");
    }

    void onActivityStarted(String activityName) {
        if (autoActivityTracking) {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            hit.put("&cd", activityName);
            send(hit);
        }
    }
}
