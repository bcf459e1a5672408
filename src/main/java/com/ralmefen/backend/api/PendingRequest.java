/*
 * Pairs a request argument with the callback that should receive its typed result or ApiException,
 * so the two can be held together and used later. The fields are package-private, so code in the
 * same package can read or replace them directly without the getters.
 */
package com.ralmefen.backend.api;

public class PendingRequest<A,R> {

    A argument;
    com.ralmefen.command.ResponseCallback<R, com.ralmefen.command.listeners.ApiException> callback;

    public PendingRequest(A argument, com.ralmefen.command.ResponseCallback<R, com.ralmefen.command.listeners.ApiException> callback) {
        this.argument = argument;
        this.callback = callback;
    }

    public A getArgument() {
        return argument;
    }

    public com.ralmefen.command.ResponseCallback<R, com.ralmefen.command.listeners.ApiException> getCallback() {
        return callback;
    }
}
