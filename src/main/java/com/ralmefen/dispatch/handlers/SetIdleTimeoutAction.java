/*
 * Sets a device's idle timeout with a PUT to /api/devices/{deviceId}/action/setIdleTimeout on the
 * system. The JSON body has an args array whose single element is the timeout. buildRequestBody
 * builds that body and is protected, so a subclass can change it while the URL and callback
 * handling stay the same. The response string and any error are passed to the caller unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.SetIdleTimeoutRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class SetIdleTimeoutAction implements RequestHandler<SetIdleTimeoutRequest, HcSystem, String,
        ApiException> {
    private RestClient client;

    public SetIdleTimeoutAction(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<SetIdleTimeoutRequest> getRequestClass() {
        return SetIdleTimeoutRequest.class;
    }

    @Override
    public void handle(SetIdleTimeoutRequest request, HcSystem target, final ResponseCallback<String, ApiException> callback) {
        // The body is built before the request is issued, so an overriding buildRequestBody
        // decides what is sent.
        String requestBody = buildRequestBody(request);
        client.putWithPayload(
                target.buildUrl("/api/devices/" + request.getDeviceId() + "/action/setIdleTimeout"),
                requestBody,
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        callback.onFailure(error);
                    }
                },
                null,
                new HcUrlBuilder().buildHeaders(target.getCredentials()));
    }

    /**
     * The timeout is wrapped in an array, so it is the first positional argument. Example: a
     * numeric timeout of 30 yields {"args":[30]}.
     */
    protected String buildRequestBody(SetIdleTimeoutRequest request) {
        JsonObject container = new JsonObject();
        JsonArray array = new JsonArray();
        array.add(request.getTimeout());
        container.add("args", array);
        return container.toString();
    }
}
