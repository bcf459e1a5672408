/*
 * Request2 typed with UsernameMatchInfo carrying one String value, fixed at construction and read
 * through getValue.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.UsernameMatchInfo;

public class ValueResultAction implements Request2<UsernameMatchInfo>{

    private String value;

    public ValueResultAction(String value) {
        this.value = value;
    }

    public String getValue(){
        return value;
    }
}
