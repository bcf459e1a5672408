/*
 * Base for page sequences. Subclasses supply a start page, a one-to-one transition map and a
 * branch map, and stepFor uses them to build the next page instance from the page just shown.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.pages.AddDevicePage;
import com.ralmefen.backend.helpers.UiUtils;

import java.util.HashMap;
import java.util.List;

public abstract class StepChainBase {
    public abstract HashMap<Class<?>, List<Class<?>>> getBranches();

    public abstract HashMap<Class<?>, Class<?>> getTransitions();

    public abstract Class<?> getStartStep();

    public AddDevicePage stepFor(Class<?> page) {
        Class<?> clazz;
        try {
            clazz = getTransitions().get(page);
            return createStep(clazz);
        } catch (Exception e) {
            // Pages without a usable transition fall back to the start step
            clazz = getStartStep();
            return createStep(clazz);
        }
    }

    public AddDevicePage createStep(Class<?> clazz) {
        // Throws ClassCastException when the built object is not an AddDevicePage; only calls made
        // through stepFor turn that into the start-step fallback.
        return (AddDevicePage) UiUtils.newInstance(clazz);
    }
}
