/*
 * Fires a UI event on a device by requesting /api/plugins/callUIEvent with the device id, element
 * name and event type in the query string, plus a value when there is one. The response body is
 * discarded: on success the caller receives a new PlaceholderResult, and failures pass through as
 * they arrive. Headers are built from the system's credentials.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.CallUiEventRequest;
import com.ralmefen.dispatch.results.PlaceholderResult;

public class CallUiEventAction implements RequestHandler<CallUiEventRequest, HcSystem, PlaceholderResult, ApiException> {
    protected RestClient client;

    public CallUiEventAction(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<CallUiEventRequest> getRequestClass() {
        return CallUiEventRequest.class;
    }

    @Override
    public void handle(CallUiEventRequest request, HcSystem parameter, final ResponseCallback<PlaceholderResult, ApiException> callback) {
        client.requestString(
                parameter.buildUrl("/api/plugins/callUIEvent?deviceID=" + request.getDeviceId() + "&elementName=" + request.getElementName() + "&eventType=" + request.getEventType() + buildValueParam(request)),
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String response) {
                        // Callers only learn that the call completed, so the response text is
                        // never read.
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

    /**
     * The value parameter is left out only when the value equals the empty string. Example: ""
     * adds nothing, while "50" adds "&value=50".
     */
    private String buildValueParam(CallUiEventRequest request) {
        return "".equals(request.getValue()) ? "" : "&value=" + request.getValue();
    }
}
