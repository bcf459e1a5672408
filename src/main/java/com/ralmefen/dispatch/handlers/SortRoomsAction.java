/*
 * Swaps the sort positions of two rooms with a PUT to /api/mobile/sortOrder. The JSON body names
 * the from and to values, the type room and the action swap. buildSortBody builds that body and is
 * protected, so a subclass can change it. The response text is ignored: callers receive a new
 * PlaceholderResult on success and the unchanged error on failure.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.PairCommand;
import com.ralmefen.dispatch.results.PlaceholderResult;
import com.google.gson.JsonObject;

public class SortRoomsAction implements RequestHandler<PairCommand, HcSystem, PlaceholderResult, ApiException> {
    protected RestClient client;

    public SortRoomsAction(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<PairCommand> getRequestClass() {
        return PairCommand.class;
    }

    @Override
    public void handle(PairCommand request, HcSystem parameter, final ResponseCallback<PlaceholderResult, ApiException> callback) {
        String requestBody = buildSortBody(request);
        client.putWithPayload(
                parameter.buildUrl("/api/mobile/sortOrder"),
                requestBody,
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String response) {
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
     * Type and action are fixed, so this handler only ever asks for a room swap. Example: from 2
     * and to 5, both numbers, give {"from":2,"to":5,"type":"room","action":"swap"}, with keys in
     * the order they are added.
     */
    protected String buildSortBody(PairCommand request) {
        JsonObject container = new JsonObject();
        container.addProperty("from", request.getFrom());
        container.addProperty("to", request.getTo());
        container.addProperty("type", "room");
        container.addProperty("action", "swap");
        return container.toString();
    }
}
