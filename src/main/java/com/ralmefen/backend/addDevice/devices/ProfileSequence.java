/*
 * Three-page chain for deleting a section, from the welcome page through the notice page to the
 * last page, with an empty branch map. It also carries the Section being removed, stored in the
 * scene field through its accessors.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.pages.DeleteSectionWelcomePage;
import com.ralmefen.backend.addDevice.pages.RemoveSectionLastPage;
import com.ralmefen.backend.addDevice.pages.RemoveSectionNoticePage;
import com.ralmefen.backend.model.Section;

import java.util.HashMap;
import java.util.List;

public class ProfileSequence extends StepChainBase {

    /**
     * Package-private and null until setScene is called.
     */
    Section scene;


    public Section getScene() {
        return scene;
    }

    public void setScene(Section scene) {
        this.scene = scene;
    }


    @Override
    public HashMap<Class<?>, List<Class<?>>> getBranches() {
        return new HashMap<>();
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        return new HashMap<Class<?>, Class<?>>() {{
            put(DeleteSectionWelcomePage.class, RemoveSectionNoticePage.class);
            // The last page has no successor entry, so a lookup for it in this map yields null.
            put(RemoveSectionNoticePage.class, RemoveSectionLastPage.class);
        }};
    }

    @Override
    public Class<?> getStartStep() {
        return DeleteSectionWelcomePage.class;
    }
}
