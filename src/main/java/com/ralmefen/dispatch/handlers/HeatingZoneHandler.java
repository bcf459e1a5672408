/*
 * Serves RenameHeatingZoneAction requests by serializing the whole action to JSON with the shared
 * Gson instance and sending it with putWithPayload to the heating panel path of the HC. The reply
 * is parsed by HeatingZoneParser into one HeatingZone for the caller. A JsonParseException during
 * parsing becomes a NotFoundException with the message "parsing error", while client failures pass
 * through unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.dispatch.actions.RenameHeatingZoneAction;
import com.ralmefen.dispatch.parse.HeatingZoneParser;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;
import com.google.gson.JsonParseException;

/**
 * Handler that sends a heating zone as JSON and parses the returned zone.
 */
public class HeatingZoneHandler implements RequestHandler<RenameHeatingZoneAction, HcSystem, HeatingZone, ApiException> {

    private String path = "/api/panels/heating";
    private RestClient client;

    public HeatingZoneHandler(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<RenameHeatingZoneAction> getRequestClass() {
        return RenameHeatingZoneAction.class;
    }

    @Override
    public void handle(final RenameHeatingZoneAction request, HcSystem info, final ResponseCallback<HeatingZone, ApiException> callback) {
        client.putWithPayload(info.buildUrl(path), toJson3(request), new ResponseCallback<String, ApiException>() {

            @Override
            public void onFailure(ApiException error) {
                handleFailure(error);
            }

            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            public void handleSuccess(String result) {
                HeatingZone zone;
                // Only parsing sits in the try, so an exception from the caller's onSuccess is not
                // turned into a parsing failure.
                try {
                    zone = new HeatingZoneParser().parseZone(result);
                } catch (JsonParseException e) {
                    callback.onFailure(new NotFoundException("parsing error"));
                    // Returning here keeps the callback from also getting onSuccess with an
                    // unassigned zone after the failure report.
                    return;
                }
                callback.onSuccess(zone);
            }

            public void handleFailure(ApiException error) {
                callback.onFailure(error);
            }
        }, null, new HcUrlBuilder().buildHeaders(info.getCredentials()));
    }

    private String toJson3(RenameHeatingZoneAction request) {
        // Each field Gson serializes from the action goes into the request body, so a field added
        // to RenameHeatingZoneAction changes the payload.
        return GsonProvider.getGson().toJson(request);
    }
}
