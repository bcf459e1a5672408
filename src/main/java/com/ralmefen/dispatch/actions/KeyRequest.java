/*
 * Wraps one key string, set at construction, as a Request2 whose result is a Boolean.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

/**
 * Cover for key related actions.
 */
public class KeyRequest implements Request2<Boolean> {

    private String key;

    public KeyRequest(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

}
