/*
 * Two-page chain for adding a room: PageAddRoom is the start, PageAddRoomLast follows it, and the
 * branch map is empty.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.pages.PageAddRoom;
import com.ralmefen.backend.addDevice.pages.PageAddRoomLast;

import java.util.HashMap;
import java.util.List;

public class SingleStepSequence extends StepChainBase {
    @Override
    public HashMap<Class<?>, List<Class<?>>> getBranches() {
        return new HashMap<>();
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        return new HashMap<Class<?>, Class<?>>() {{
            put(PageAddRoom.class, PageAddRoomLast.class);
        }};
    }

    @Override
    public Class<?> getStartStep() {
        // StepChainBase.stepFor falls back to this page whenever a transition cannot be resolved.
        return PageAddRoom.class;
    }
}
