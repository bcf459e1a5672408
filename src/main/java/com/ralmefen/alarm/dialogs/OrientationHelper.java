/*
 * Wraps an OrientationEventListener and turns its degree readings into one of four screen
 * orientations for a callback. The constructor builds the listener and enables it right away if
 * the device can detect orientation. Each known reading goes through toOrientation, which stores
 * its result in lastOrientation, so readings between ranges repeat the previous answer. stop and
 * start disable and re-enable the same listener.
 */
package com.ralmefen.alarm.dialogs;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.ralmefen.backend.app.BaseApplication;

public class OrientationHelper {
    public enum ScreenOrientation {
        UP, DOWN, LEFT, RIGHT
    }

    private OrientationEventListener listener;
    private Context context;
    private OrientationCallback callback;
    /**
     * Starts null and is only set once a reading falls inside a range. A first reading in a gap,
     * such as 40 degrees, therefore passes null to the callback.
     */
    private ScreenOrientation lastOrientation;

    public abstract static class OrientationCallback {
        public abstract void onOrientationChanged(ScreenOrientation orientation);
    }

    public OrientationHelper(Context context, OrientationCallback callback) {
        this.context = context;
        this.callback = callback;
        setupListener();
    }

    private void setupListener() {
        listener = new OrientationEventListener(context,
                SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Readings of -1 are dropped, so the callback never gets a value for an unknown
                // angle.
                if (orientation != -1) { // 0-359, -1 means: unknown
                    callback.onOrientationChanged(toOrientation(orientation));
                }
            }
        };
        // When detection is unavailable the listener is only logged, not enabled. start can still
        // enable it later.
        if (listener.canDetectOrientation()) {
            listener.enable();
        } else {
            BaseApplication.logCustom("ORIENTATION", "can NOT detect");
        }
    }

    /*
     * Maps degrees to an orientation; angles between the ranges keep the last one.
	 */
    private ScreenOrientation toOrientation(int orientation) {
        // The ranges are strict and 20-degree gaps separate them. For example, 20 gives DOWN, 90
        // gives RIGHT, 180 gives UP and 270 gives LEFT. 35, 50, 125 or 305 fall outside every
        // range and return the stored lastOrientation.
        if (orientation > 325 || orientation < 35) {
            lastOrientation = ScreenOrientation.DOWN;
        } else if (orientation > 55 && orientation < 125) {
            lastOrientation = ScreenOrientation.RIGHT;
        } else if (orientation > 145 && orientation < 215) {
            lastOrientation = ScreenOrientation.UP;
        } else if (orientation > 235 && orientation < 305) {
            lastOrientation = ScreenOrientation.LEFT;
        }
        return lastOrientation;
    }

    public void stop() {
        listener.disable();
    }

    public void start() {
        listener.enable();
    }

}
