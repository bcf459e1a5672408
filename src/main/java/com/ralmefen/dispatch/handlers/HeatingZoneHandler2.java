/*
 * Saves a heating zone by posting the zone, serialized with the shared Gson instance, to
 * /api/panels/heating/{zoneId} on the system with headers built from its credentials. The caller's
 * callback is handed straight to the client, so it receives whatever the client delivers, with no
 * adapting callback in between.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.dispatch.actions.HeatingZoneAction;

/**
 * Handles {@link HeatingZoneAction} request.
 */
public class HeatingZoneHandler2 implements RequestHandler<HeatingZoneAction, HcSystem, String, ApiException> {

    private String pathPrefix = "/api/panels/heating/";
    private RestClient client;

    public HeatingZoneHandler2(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<HeatingZoneAction> getRequestClass() {
        return HeatingZoneAction.class;
    }

    @Override
    public void handle(HeatingZoneAction action, HcSystem system, final ResponseCallback<String, ApiException> callback) {
        // Arguments are evaluated left to right, so the path is built before the zone is
        // serialized.
        client.postWithPayload(buildPath(action, system), serializeZone(action.getZone()), callback, null, new HcUrlBuilder().buildHeaders(system.getCredentials()));
    }

    protected String buildPath(HeatingZoneAction action, HcSystem system) {
        // The id is read from action.getZone(), so a null zone throws NullPointerException here
        // before any request is sent; zone 3 gives /api/panels/heating/3, which the system then
        // resolves.
        return system.buildUrl(pathPrefix + action.getZone().getId());
    }

    private String serializeZone(HeatingZone zone) {
        return GsonProvider.getGson().toJson(zone);
    }

}
