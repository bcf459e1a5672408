/*
 * Request2 typed with String exposing a value that starts as null.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

public class ValueQueryAction implements Request2<String>{

    private String value;

    public String getValue(){
        return value;
    }
}
