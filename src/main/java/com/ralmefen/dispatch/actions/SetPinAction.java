package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.PlaceholderResult;

/**
 * Sets the PIN of one controller user.
 */
public class SetPinAction implements Request2<PlaceholderResult> {
    private String pin;
    private int userId;

    public SetPinAction(String pin, int userId) {
        this.pin = pin;
        this.userId = userId;
    }

    public String getPin() {
        return pin;
    }

    public int getUserId() {
        return userId;
    }
}
