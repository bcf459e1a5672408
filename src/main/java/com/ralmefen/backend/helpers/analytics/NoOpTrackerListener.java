package com.ralmefen.backend.helpers.analytics;

/**
 * Registered in initTracker; every callback ignores its input, and a() returns 0.
 */
public class NoOpTrackerListener implements com.google.android.gms.analytics.f {
    @Override
    public int a() {
        return 0;
    }

    @Override
    public void c(String log) {

    }

    @Override
    public void b(String dispatch) {

    }

    @Override
    public void a(String log) {

    }
}
