/*
 * Switches the default uncaught-exception handler between the handler given at construction and a
 * separately supplied Crashlytics handler, driven by DualFlagEvent posts on the application event
 * bus. The constructor registers for those events, and setCrashlyticsHandler immediately restores
 * the original handler. Crash reporting therefore stays off until an event with enabledFlag true
 * arrives.
 */
package com.ralmefen.backend.helpers.analytics;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events;

public class CrashReporter {

    private Thread.UncaughtExceptionHandler originalHandler;

    private Thread.UncaughtExceptionHandler crashlyticsHandler;

    public CrashReporter(Thread.UncaughtExceptionHandler defaultUCH) {
        BaseApplication.getEventBus().register(this);
        originalHandler = defaultUCH;
    }

    public void setCrashlyticsHandler(Thread.UncaughtExceptionHandler crashlyticsHandler) {
        this.crashlyticsHandler = crashlyticsHandler;
        disableCrashlytics();
    }

    public void disableCrashlytics() {
        BaseApplication.logNoopL("disableCrashlytics");
        Thread.setDefaultUncaughtExceptionHandler(originalHandler);
    }

    public void onEventMainThread(Events.DualFlagEvent event) {
        BaseApplication.logNoopL("analyticsEnabled: " + event.holdFlag + " / crashlyticsEnabled: " + event.enabledFlag);
        if (event.enabledFlag)
            enableCrashlytics();
        else
            disableCrashlytics();
    }

    public void enableCrashlytics() {
        BaseApplication.logNoopL("enableCrashlytics");
        // Compared with equals, so the handler is replaced only when a different one is installed.
        if (!Thread.getDefaultUncaughtExceptionHandler().equals(crashlyticsHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(crashlyticsHandler);
        }
    }
}
