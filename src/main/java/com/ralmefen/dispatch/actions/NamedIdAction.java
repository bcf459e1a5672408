/*
 * Request2 typed with Room carrying a name and a boxed id; nothing checks either for null.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.model.Room;
import com.ralmefen.command.Request2;

public class NamedIdAction implements Request2<Room>{

    private String name;
    private Integer id;

    public NamedIdAction(String name, Integer id) {
        this.name = name;
        this.id = id;
    }

    public String getName(){
        return name;
    }

    public Integer getId(){
        return id;
    }
}
