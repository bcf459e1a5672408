/*
 * Named command request with an optional description, string arguments and a callback for a String
 * or an ApiException, typed with PlaceholderResult.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.results.PlaceholderResult;

public class ExecuteAction implements Request2<PlaceholderResult> {

    private String name;
    private String description;
    private String[] args;
    private ResponseCallback<String, ApiException> callback;

    public ExecuteAction(String name, String description,
                         ResponseCallback<String, ApiException> callback, String... args) {
        this.name = name;
        this.args = args;
        this.description = description;
        this.callback = callback;
    }

    /**
     * Omitting the description stores an empty string rather than null.
     */
    public ExecuteAction(String name, ResponseCallback<String, ApiException> callback, String... args) {
        this.name = name;
        this.args = args;
        this.description = "";
        this.callback = callback;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public ResponseCallback<String, ApiException> getCallback() {
        return callback;
    }

    /**
     * Returns the stored array itself, so changes made through it show in this object; with no
     * varargs passed it is empty.
     */
    public String[] getArgs() {
        return args;
    }
}
