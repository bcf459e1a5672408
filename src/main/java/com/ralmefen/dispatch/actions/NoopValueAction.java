/*
 * Request2 typed with String holding a single value set at construction.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

public class NoopValueAction implements Request2<String> {

    private String value;

    public NoopValueAction(String value){
        this.value = value;
    }
}
