/*
 * Keeps a static reference to the running Application, set in onCreate, so other classes can reach
 * logging and resources through getInstance; getInstance returns null until onCreate has run.
 */
package com.ralmefen.wear;

import android.app.Application;

public class WearApp extends Application {

    private static WearApp instance;

    public static WearApp getInstance() {
        return instance;
    }

    public void log(String s) {
    }

    public boolean isScreenRound2() {
        return getResources().getConfiguration().isScreenRound();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
