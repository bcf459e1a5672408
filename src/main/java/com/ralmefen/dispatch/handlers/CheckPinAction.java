/*
 * Asks the system to verify a PIN with a PUT to /api/users/action/checkPin/ followed by the
 * request's key, and reports the outcome as a Boolean. Transport and server failures are forwarded
 * unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.KeyRequest;

public class CheckPinAction implements RequestHandler<KeyRequest, HcSystem, Boolean, ApiException> {
    protected RestClient client;

    public CheckPinAction(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<KeyRequest> getRequestClass() {
        return KeyRequest.class;
    }

    @Override
    public void handle(KeyRequest request, HcSystem parameter, final ResponseCallback<Boolean, ApiException> callback) {
        // The key goes into the URL path, and the payload argument is null.
        client.putWithPayload(
                parameter.buildUrl("/api/users/action/checkPin/" + request.getKey()),
                null,
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String response) {
                        // This is a substring test, not JSON parsing. A body such as
                        // {"valid":true} yields true, and any body without the text "true" yields
                        // false.
                        callback.onSuccess(response.contains("true"));
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        callback.onFailure(error);
                    }
                },
                null,
                new HcUrlBuilder().buildHeaders(parameter.getCredentials()));
    }
}
