/*
 * Changes a device's icon by posting a small JSON body to /api/devices/{deviceId} on the system,
 * with headers built from its credentials. buildBody nests the icon id under a properties object.
 * The anonymous callback ignores the response text and reports success as an empty
 * PlaceholderResult, while a failure is cast to ApiException and passed straight to the caller.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.DeviceIconAction;
import com.ralmefen.dispatch.results.PlaceholderResult;

import com.google.gson.JsonObject;

public class DeviceIconHandler implements RequestHandler<DeviceIconAction, HcSystem, PlaceholderResult, ApiException> {

    protected RestClient client;

    public DeviceIconHandler(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<DeviceIconAction> getRequestClass() {
        return DeviceIconAction.class;
    }

    @Override
    public void handle(DeviceIconAction action, HcSystem hcSystem, final ResponseCallback<PlaceholderResult, ApiException> callback) {
        String body = buildBody(action);
        client.postWithPayload(hcSystem.buildUrl("/api/devices/" + action.getDeviceId()), body, new ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                handleError((ApiException) o);
            }

            @Override
            public void onSuccess(Object o) {
                // Only the fact of success matters here; the response body is never read.
                handleResponse((String) o);
            }


            public void handleResponse(String response) {
                callback.onSuccess(new PlaceholderResult());
            }


            public void handleError(ApiException exception) {
                callback.onFailure(exception);
            }
        }, null, new HcUrlBuilder().buildHeaders(hcSystem.getCredentials()));
    }

    /**
     * Produces {"properties":{"deviceIcon":N}}; for icon id 12 the result is
     * {"properties":{"deviceIcon":12}}. properties is attached to object before it is filled,
     * which works because Gson's JsonObject.add stores the element itself and does not snapshot
     * it.
     */
    protected String buildBody(DeviceIconAction action) {
        JsonObject object = new JsonObject();
        JsonObject properties = new JsonObject();
        object.add("properties", properties);
        properties.addProperty("deviceIcon", Integer.valueOf(action.getIconId()));
        return object.toString();
    }


}
