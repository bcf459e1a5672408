/*
 * Sends a UI event to a device as a JSON body POSTed to /api/plugins/callUIEvent, carrying
 * deviceID, elementName, eventType and value from the request. The body is logged before it is
 * sent. The response text is ignored: the caller gets a new PlaceholderResult on success or the
 * unchanged error on failure.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.SendUiEventRequest;
import com.ralmefen.dispatch.results.PlaceholderResult;
import com.google.gson.JsonObject;

public class SendUiEventAction implements RequestHandler<SendUiEventRequest, HcSystem, PlaceholderResult, ApiException> {
    protected RestClient client;

    public SendUiEventAction(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<SendUiEventRequest> getRequestClass() {
        return SendUiEventRequest.class;
    }

    @Override
    public void handle(SendUiEventRequest request, HcSystem parameter, final ResponseCallback<PlaceholderResult, ApiException> callback) {
        // Gson's addProperty stores a null string as a JSON null, so all four keys appear in the
        // body even when a field is null.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceID", request.getDeviceId());
        jsonObject.addProperty("elementName", request.getElementName());
        jsonObject.addProperty("eventType", request.getEventType());
        jsonObject.addProperty("value", request.getValue());
        String jsonValue = jsonObject.toString();

        // The full body, value included, is written to the custom log under the SOURCE: tag on
        // each call.
        BaseApplication.logCustom("SOURCE:", jsonValue);

        client.postWithPayload(
                parameter.buildUrl("/api/plugins/callUIEvent"),
                jsonValue,
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String response) {
                        // Only completion is reported; the response body is not read.
                        callback.onSuccess(new PlaceholderResult());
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
