/*
 * Two-page chain from AddSectionPage to AddSectionLastPage with an empty branch map; stepFor,
 * inherited from StepChainBase, looks up the next page in the transition map.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.pages.AddSectionLastPage;
import com.ralmefen.backend.addDevice.pages.AddSectionPage;

import java.util.HashMap;
import java.util.List;

public class ActuatorSequence extends StepChainBase {
    @Override
    public HashMap<Class<?>, List<Class<?>>> getBranches() {
        return new HashMap<>();
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        // Double-brace initialization builds a fresh anonymous HashMap on each call, so a caller
        // can change the returned map without affecting later calls.
        return new HashMap<Class<?>, Class<?>>() {{
            put(AddSectionPage.class, AddSectionLastPage.class);
        }};
    }

    @Override
    public Class<?> getStartStep() {
        return AddSectionPage.class;
    }
}
