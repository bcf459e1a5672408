/*
 * Request2 typed with String carrying one text value, set at construction and never changed.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

public class TextAction implements Request2<String>{

    private String text;

    public TextAction(String text){
        this.text = text;
    }

    public String getText(){
        return text;
    }
}
