/*
 * POSTs to a URL supplied whole as the action's value and passes the raw response or error
 * straight to the caller. The system contributes only the credentials used for headers.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.ValueQueryAction;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

public class GenericFetch implements RequestHandler<ValueQueryAction, HcSystem, String, ApiException> {

    private RestClient api;

    public GenericFetch(RestClient api) {
        this.api = api;
    }

    @Override
    public Class<ValueQueryAction> getRequestClass() {
        return ValueQueryAction.class;
    }

    @Override
    public void handle(ValueQueryAction input, HcSystem system, final ResponseCallback<String, ApiException> callback) {
        // No base URL is prepended and the system's address is not used, so the value itself must
        // be a complete URL.
        api.postString(input.getValue(), callback, null, new HcUrlBuilder().buildHeaders(system.getCredentials()));
    }
}
