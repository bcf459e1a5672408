/*
 * Wraps one string value, given to the constructor, as a Request2 whose result is a Section.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.model.Section;
import com.ralmefen.command.Request2;

public class ModelRequest implements Request2<Section>{

    private String value;

    public ModelRequest(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
