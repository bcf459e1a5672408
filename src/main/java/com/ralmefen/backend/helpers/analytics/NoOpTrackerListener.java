package com.ralmefen.backend.helpers.analytics;

/**
 * Registered in initTracker; every callback ignores its input, and getLogLevel() returns 0.
 */
public class NoOpTrackerListener implements com.google.android.gms.analytics.Logger {
    @Override
    public int getLogLevel() {
        return 0;
    }

    @Override
    public void warn(String log) {

    }

    @Override
    public void info(String dispatch) {

    }

    @Override
    public void verbose(String log) {

    }
}
