/*
 * Three-page chain for removing a room, from the welcome page through the notice page to the last
 * page, with an empty branch map; the Room being removed is kept in the profile field.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.pages.RemoveRoomLastPage;
import com.ralmefen.backend.addDevice.pages.RemoveRoomNoticePage;
import com.ralmefen.backend.addDevice.pages.RemoveRoomWelcomePage;
import com.ralmefen.backend.model.Room;

import java.util.HashMap;
import java.util.List;

public class SceneSequence extends StepChainBase {
    /**
     * Package-private and null until setProfile runs.
     */
    Room profile;

    public Room getProfile() {
        return profile;
    }

    public void setProfile(Room profile) {
        this.profile = profile;
    }


    @Override
    public HashMap<Class<?>, List<Class<?>>> getBranches() {
        return new HashMap<>();
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        return new HashMap<Class<?>, Class<?>>() {{
            put(RemoveRoomWelcomePage.class, RemoveRoomNoticePage.class);
            put(RemoveRoomNoticePage.class, RemoveRoomLastPage.class);
        }};
    }

    @Override
    public Class<?> getStartStep() {
        // StepChainBase.stepFor also returns this page when a transition lookup or page creation
        // throws.
        return RemoveRoomWelcomePage.class;
    }
}
