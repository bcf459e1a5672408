/*
 * Request2 typed with String carrying one command value, set at construction and never changed.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

public class ValueCommandAction implements Request2<String>{

    private String value;

    public ValueCommandAction(String value){
        this.value = value;
    }

    public String getValue(){
        return value;
    }
}
