package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.PlaceholderResult;

/**
 * Runs a scene action such as "start"; the pin is null for a scene without pin protection.
 */
public class RunSceneAction implements Request2<PlaceholderResult> {
    private Integer id;
    private String action;
    private String pin;

    public RunSceneAction(Integer id, String action, String pin) {
        this.id = id;
        this.action = action;
        this.pin = pin;
    }

    public Integer getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public String getPin() {
        return pin;
    }
}
