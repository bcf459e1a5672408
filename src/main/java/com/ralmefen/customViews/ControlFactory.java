/*
 * Chooses the listener for a device control: a ConsumptionControl when the root view and device
 * are present and the device has a value sensor, otherwise a NoOpControl.
 */
package com.ralmefen.customViews;

import android.view.ViewGroup;

import com.ralmefen.backend.baseControls.ControlListener;
import com.ralmefen.backend.baseControls.NoOpControl;
import com.ralmefen.backend.model.Device;

public class ControlFactory {
    public static ControlListener createControl(ViewGroup rootView, Device device) {
        if (hasConsumption(rootView, device)) {
            return new ConsumptionControl(rootView, device);
        } else {
            return new NoOpControl();
        }
    }

    private static boolean hasConsumption(ViewGroup rootView, Device device) {
        return rootView != null && device != null && device.getValueSensor() != null;
    }
}
