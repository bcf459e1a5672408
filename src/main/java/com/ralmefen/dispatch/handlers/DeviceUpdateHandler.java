/*
 * Sends a whole DeviceUpdateAction, serialized with the shared Gson instance, through
 * postWithPayload to /api/devices/{id} on the system. buildPath joins the fixed prefix and the
 * action's id, and the system turns that path into a full URL; headers come from HcUrlBuilder and
 * the system's credentials. On success the caller receives an empty string instead of the response
 * body. Failures are cast to ApiException and forwarded unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.dispatch.actions.DeviceUpdateAction;

/**
 * Handles {@link DeviceUpdateAction} requests.
 */
public class DeviceUpdateHandler implements RequestHandler<DeviceUpdateAction, HcSystem, String, ApiException> {

    private String pathPrefix = "/api/devices/";
    private RestClient client;

    public DeviceUpdateHandler(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<DeviceUpdateAction> getRequestClass() {
        return DeviceUpdateAction.class;
    }

    @Override
    public void handle(DeviceUpdateAction action, HcSystem system, final ResponseCallback<String, ApiException> callback) {
        client.postWithPayload(system.buildUrl(buildPath(action)), buildBody(action), new ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                handleError((ApiException) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }


            public void handleResponse(String response) {
                // The response text is dropped; callers get "" only as a success signal.
                callback.onSuccess("");
            }


            public void handleError(ApiException exception) {
                callback.onFailure(exception);
            }
        }, null, new HcUrlBuilder().buildHeaders(system.getCredentials()));
    }

    /**
     * Protected, so a subclass may override it; id 7 gives /api/devices/7, which system.buildUrl
     * then expands to a full URL.
     */
    protected String buildPath(DeviceUpdateAction action) {
        return pathPrefix + action.getId();
    }

    private String buildBody(DeviceUpdateAction action) {
        // The body is the action object itself as JSON, so the fields sent are whatever Gson
        // serializes from DeviceUpdateAction.
        return GsonProvider.getGson().toJson(action);
    }


}
