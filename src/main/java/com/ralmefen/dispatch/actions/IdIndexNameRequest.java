/*
 * Holds an id, an index and a name, read only through getters, typed through Request2 to yield a
 * list of DeviceEvent objects.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.model.DeviceEvent;
import com.ralmefen.command.Request2;

import java.util.List;

/**
 * Request for downloading events by id, index and name.
 */
public class IdIndexNameRequest implements Request2<List<DeviceEvent>> {

    private Integer id;
    /**
     * Integer rather than int, so this may be null.
     */
    private Integer index;
    private String name;

    public Integer getId() {
        return id;
    }

    public Integer getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
