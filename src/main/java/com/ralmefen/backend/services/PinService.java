/*
 * Decides whether to show the app PIN dialog on resume, based on how long the app stayed paused.
 * onPause stores the boot-relative timestamp in encrypted prefs, and onResume compares it with the
 * current time. resetTimer stores -1, which forces the dialog on the next resume when PIN
 * protection is on.
 */
package com.ralmefen.backend.services;

import android.os.SystemClock;

import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.logging.Logger;

public class PinService {

    private BaseAlarmHelper pinLauncher;
    private Prefs preferences;

    public PinService(BaseAlarmHelper pinLauncher, Prefs preferences) {
        Logger.logRodo("pin service init");
        this.pinLauncher = pinLauncher;
        this.preferences = preferences;
    }

    public void onPause() {
        Logger.logRodo("pin service onPause " + SystemClock.elapsedRealtime());
        preferences.putEncryptedHcSystem("APP_PAUSE_TIMESTAMP", String.valueOf(SystemClock.elapsedRealtime()));
    }

    public void onResume() {
        Logger.logRodo("pin service onResume is PIN protected: " + preferences.getPinProtection());
        if(preferences.getPinProtection() && shouldShowPinDialog()) {
            pinLauncher.showPinForAppDialog();
        }
    }

    private boolean shouldShowPinDialog() {
        // Reads -1 when the app was never paused or after resetTimer.
        Long onPauseTimestamp = Long.valueOf(preferences.getHcSystemOrDefault("APP_PAUSE_TIMESTAMP", "-1"));
        Logger.logRodo("pin service shouldShowPinDialog onPauseTimestamp: " + onPauseTimestamp);
        Logger.logRodo("pin service shouldShowPinDialog value: " + (SystemClock.elapsedRealtime() - onPauseTimestamp > 300000L));
        // Shows the dialog when no timestamp exists, when elapsedRealtime is below the stored
        // value (the boot clock restarted), or when more than 300000 ms (5 minutes) passed. For
        // example, paused at 1000000 and resumed at 1200000 gives 200000, so no dialog.
        return (onPauseTimestamp == -1 || SystemClock.elapsedRealtime() < onPauseTimestamp
                || SystemClock.elapsedRealtime() - onPauseTimestamp > 300000L);
    }

    public void resetTimer() {
        Logger.logRodo("pin service reset timer");
        preferences.putEncryptedHcSystem("APP_PAUSE_TIMESTAMP", "-1");
    }
}
