/*
 * RequestExecutor that serves the handler registry given at construction and runs each request
 * through executeSafely.
 */
package com.ralmefen.j.auth;

import com.ralmefen.command.Request2;
import com.ralmefen.command.RequestExecutor;
import com.ralmefen.command.RequestHandlerLookup;
import com.ralmefen.command.ResponseCallback;

public class ApiClient extends RequestExecutor {

    private RequestHandlerLookup config;

    public ApiClient(RequestHandlerLookup handlers) {
        this.config = handlers;
    }

    @Override
    protected RequestHandlerLookup handlerRegistry() {
        return config;
    }

    public <A extends Request2<R>, R, E> void execute(final A request, final ResponseCallback<R, E> callback) {
        // A new provider is made per call, and the credentials it returns give null for every
        // field.
        super.executeSafely(request, new DefaultCredentialsProvider(), callback);
    }
}
