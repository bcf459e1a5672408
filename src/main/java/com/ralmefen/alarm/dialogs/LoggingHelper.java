package com.ralmefen.alarm.dialogs;

import com.ralmefen.backend.helpers.SupportInfoReporter;

/**
 * Forwards report entries and errors to the external logging library.
 */
public class LoggingHelper extends SupportInfoReporter {

    @Override
    public void reportEntry(String tag, String entry) {
        com.crashlytics.android.Crashlytics.setString(tag, entry);
    }

    @Override
    public void reportError(Exception exception) {
        com.crashlytics.android.Crashlytics.logException(exception);
    }
}
