/*
 * Deletes a push registration on the system with a DELETE to /api/mobile/push/ followed by the
 * request's index, using headers from the system's credentials. The caller's callback is handed
 * straight to the client, so the raw response string and any failure arrive without wrapping.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.IndexRequest;

public class PushNotificationAction implements RequestHandler<IndexRequest, HcSystem, String, ApiException> {
    protected RestClient client;

    public PushNotificationAction(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<IndexRequest> getRequestClass() {
        return IndexRequest.class;
    }

    @Override
    public void handle(IndexRequest request, HcSystem parameter, ResponseCallback<String, ApiException> callback) {
        client.deleteString(
                buildPushUrl(request, parameter),
                callback,
                null,
                new HcUrlBuilder().buildHeaders(parameter.getCredentials()));
    }

    private String buildPushUrl(IndexRequest request, HcSystem system) {
        // The index is appended after buildUrl has returned, so it is added to the finished URL.
        // Example: index 3 gives the built URL followed by "3".
        return system.buildUrl("/api/mobile/push/") + request.getIndex();
    }
}
