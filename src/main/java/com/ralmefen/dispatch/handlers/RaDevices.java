/*
 * Sends remote-access token data to the controller. It PUTs a JSON body, built from the text
 * action through RemoteAccessTokenBody, to /api/ra/devices on the system's address. Headers use
 * the system's own credentials, and the outcome is relayed unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.TextAction;
import com.ralmefen.dispatch.request.body.RemoteAccessTokenBody;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

public class RaDevices implements RequestHandler<TextAction, HcSystem, String, ApiException> {

    private String endpoint = "/api/ra/devices";
    private RestClient api;

    public RaDevices(RestClient api) {
        this.api = api;
    }

    @Override
    public Class<TextAction> getRequestClass() {
        return TextAction.class;
    }

    @Override
    public void handle(TextAction input, HcSystem system, final ResponseCallback<String, ApiException> callback) {
        // The body is built before the request starts, so any exception from RemoteAccessTokenBody
        // is thrown from handle itself and never reaches the callback.
        String body = buildBody(input);

        api.putWithPayload(system.buildUrl(endpoint), body, new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(ApiException error) {
                callback.onFailure(error);
            }
        }, null, new HcUrlBuilder().buildHeaders(system.getCredentials()));
    }

    private String buildBody(TextAction input) {
        return new RemoteAccessTokenBody(input).toJson().toString();
    }
}
