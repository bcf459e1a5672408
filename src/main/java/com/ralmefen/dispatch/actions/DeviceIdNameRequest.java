/*
 * Holds an id and a name, read only through getters, typed through Request2 to yield a list of
 * DeviceEvent objects.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.model.DeviceEvent;
import com.ralmefen.command.Request2;

import java.util.List;

/**
 * Request for downloading events by id and name.
 */
public class DeviceIdNameRequest implements Request2<List<DeviceEvent>>{

    /**
     * Boxed Integer rather than int, so this can be null.
     */
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
