/*
 * Request2 typed with Room that carries one int id, fixed at construction.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.model.Room;
import com.ralmefen.command.Request2;

public class DeviceIdAction implements Request2<Room>{

    private int id;

    public DeviceIdAction(int id) {
        this.id = id;
    }

    public int getId(){
        return id;
    }
}
