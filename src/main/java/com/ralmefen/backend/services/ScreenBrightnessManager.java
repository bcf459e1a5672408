/*
 * Dims the system screen brightness after five minutes of inactivity when both the dim-screen and
 * keep-screen-on preferences are on, and later restores the saved level. The user's brightness and
 * mode are copied into Prefs at construction and again just before each dim, so a restore puts
 * back what was active when dimming began. A java.util.Timer runs the dim off the calling thread,
 * and state records whether a restore is pending. Without write-settings access, the listener is
 * asked to dim instead.
 */
package com.ralmefen.backend.services;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.helpers.analytics.event.names.DimmingEvent;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;

import java.util.Timer;
import java.util.TimerTask;

public class ScreenBrightnessManager {

    private ContentResolver contentResolver;
    private final Context context;
    private final Prefs preferences;
    private DimListener listener;
    private Timer dimTimer;
    /**
     * Only dimScreen sets DIMMED and only restoreBrightness sets NORMAL.
     */
    private DimState state = DimState.NORMAL;

    public interface DimListener {
        void onDimmingNeeded();
    }

    public enum DimState {
        DIMMED,
        NORMAL
    }

    public ScreenBrightnessManager(Context context, Prefs preferences, DimListener listener) {
        contentResolver = context.getContentResolver();
        this.context = context;
        this.preferences = preferences;
        this.listener = listener;

        readBrightnessSettings();
    }

    /**
     * Returns true on failure: if either setting reads as -1, nothing is saved and the previously
     * saved values stay.
     */
    private boolean readBrightnessSettings() {
        int brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, -1);
        int screenMode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
        if (brightness == -1 || screenMode == -1) {
            return true;
        }
        saveBrightness(brightness);
        saveScreenMode(screenMode);
        return false;
    }

    private void saveBrightness(int brightness) {
        preferences.putInt("Screen Brightness", brightness);
    }

    private void saveScreenMode(int screenMode) {
        preferences.putInt("Screen Mode", screenMode);
    }

    public void onAppStarted() {
        // Restores whenever dimming is enabled, even if no dim happened, then drops any pending
        // timer.
        if (shouldDim()) {
            restoreBrightness();
        }
        cancelDimTimer();
    }

    private boolean shouldDim() {
        return preferences.getDimmScreen() && preferences.getKeepScreenOn();
    }

    private void restoreBrightness() {
        applyBrightness(getSavedMode(), getSavedBrightness());
        state = DimState.NORMAL;

        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DIM_SCREEN, DimmingEvent.RESTORE_BRIGHTNESS, "");
    }

    private void cancelDimTimer() {
        if (dimTimer != null) {
            dimTimer.cancel();
            dimTimer.purge();
        }
    }

    private void applyBrightness(int mode, int brightness) {
        if (canWriteSettings()) {
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        }
    }

    private int getSavedMode() {
        // The defaults, automatic mode and level 128, apply only when nothing was ever saved.
        return preferences.getInt2("Screen Mode", Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    private int getSavedBrightness() {
        return preferences.getInt2("Screen Brightness", 128);
    }

    private boolean canWriteSettings() {
        // Below Android M the check is skipped and writing is assumed allowed; from M on,
        // Settings.System.canWrite decides.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public void onAppStopped() {
        // A dimmed screen is restored before a fresh five-minute timer starts.
        if (state == DimState.DIMMED) {
            restoreBrightness();
        }
        cancelDimTimer();
        scheduleDim();
    }

    public void onUserInteraction() {
        // With write access, each interaction schedules a dim timer; without it, the listener is
        // told to dim if the preferences ask for dimming.
        if (canWriteSettings()) {
            scheduleDim();
        } else if (shouldDim()) {
            listener.onDimmingNeeded();
        }
    }

    private void scheduleDim() {
        if (!shouldDim()) {
            return;
        }

        // A new Timer replaces the field; its task fires once after 300000 ms and runs on the
        // timer's own thread.
        dimTimer = new Timer();
        dimTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                dimScreen();
            }
        }, 300000L);
    }

    private void dimScreen() {
        boolean didNotReadBrightnessSettings = readBrightnessSettings();
        // Skips dimming when the current settings cannot be read, which leaves state NORMAL so no
        // restore will run.
        if (didNotReadBrightnessSettings) {
            return;
        }
        applyBrightness(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, getDimBrightness());
        state = DimState.DIMMED;

        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DIM_SCREEN, DimmingEvent.DIMMING, "");
    }

    // 5% of the maximum brightness (255)
    private int getDimBrightness() {
        // Integer conversion truncates 12.75 to 12.
        return Double.valueOf(12.75).intValue();
    }
}
