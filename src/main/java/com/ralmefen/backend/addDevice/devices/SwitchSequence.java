/*
 * Three-page chain for removing a device: welcome, learn, then last page. Its branch map lists
 * RemoveDeviceLearnPage as the single option from RemoveDeviceLastPage, and a selected flag, false
 * by default, is kept for callers.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.pages.RemoveDeviceLastPage;
import com.ralmefen.backend.addDevice.pages.RemoveDeviceLearnPage;
import com.ralmefen.backend.addDevice.pages.RemoveDeviceWelcomePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SwitchSequence extends StepChainBase {

    boolean selected = false;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    @Override
    public HashMap<Class<?>, List<Class<?>>> getBranches() {
        return new HashMap<Class<?>, List<Class<?>>>() {{
            // Each call returns a new map and list built by double-brace initialization, so a
            // caller's edits do not carry over to the next call.
            put(RemoveDeviceLastPage.class, new ArrayList<Class<?>>() {{
                add(RemoveDeviceLearnPage.class);
            }});
        }};
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        return new HashMap<Class<?>, Class<?>>() {{
            put(RemoveDeviceWelcomePage.class, RemoveDeviceLearnPage.class);
            put(RemoveDeviceLearnPage.class, RemoveDeviceLastPage.class);
        }};
    }

    @Override
    public Class<?> getStartStep() {
        return RemoveDeviceWelcomePage.class;
    }
}
