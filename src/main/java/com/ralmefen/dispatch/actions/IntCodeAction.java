/*
 * Request2 typed with String carrying one int code set at construction.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

public class IntCodeAction implements Request2<String> {

    private int code;

    public IntCodeAction(int code){
        this.code = code;
    }

    public int getCode(){
        return code;
    }

}
