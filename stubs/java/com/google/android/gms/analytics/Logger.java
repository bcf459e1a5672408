// Stand-in for Google Analytics v4's Logger (play-services-analytics is not served by any
// registry here): where GoogleAnalytics writes what it does, filtered by getLogLevel().
package com.google.android.gms.analytics;

public interface Logger {

    /** The lowest level written: 0 verbose, 1 info, 2 warning. */
    int getLogLevel();

    void verbose(String message);

    void info(String message);

    void warn(String message);
}
