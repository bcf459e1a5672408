/*
 * Wraps one string value, set at construction, as a Request2 whose result is a String.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

/**
 * Request carrying a given value.
 */
public class ValueRequest implements Request2<String>{
    private String value;

    public ValueRequest(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
