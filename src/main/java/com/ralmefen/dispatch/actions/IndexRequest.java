/*
 * Wraps one int index, set at construction, as a Request2 whose result is a String.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

/**
 * Cover for index related actions.
 */
public class IndexRequest implements Request2<String> {

    private int index;

    public IndexRequest(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

}
