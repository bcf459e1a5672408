/*
 * Serves FetchZonesRequest requests by calling postString on the heating panel path, with an
 * optional detailed query parameter, and parsing the body with HeatingZoneParser into a list of
 * HeatingZone. A JsonSyntaxException while parsing is reported as a NotFoundException with
 * "parsing error", and client failures pass to the caller unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.dispatch.actions.FetchZonesRequest;
import com.ralmefen.dispatch.parse.HeatingZoneParser;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * Handler for fetching the heating zone list.
 */
public class HeatingZoneListHandler implements RequestHandler<FetchZonesRequest, HcSystem, List<HeatingZone>, ApiException> {

    private String path = "/api/panels/heating";
    private RestClient client;

    public HeatingZoneListHandler(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<FetchZonesRequest> getRequestClass() {
        return FetchZonesRequest.class;
    }

    @Override
    public void handle(FetchZonesRequest request, HcSystem info, final ResponseCallback<List<HeatingZone>, ApiException> callback) {
        client.postString(info.buildUrl(buildUrl(request)), new ResponseCallback<String, ApiException>() {

            @Override
            public void onFailure(ApiException error) {
                handleFailure(error);
            }

            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            public void handleSuccess(String result) {
                // Because onSuccess is called inside this try, a JsonSyntaxException raised from
                // within it is also caught and sent to onFailure.
                try {
                    List<HeatingZone> list = new HeatingZoneParser().parseZoneList(result);
                    callback.onSuccess(list);
                } catch (JsonSyntaxException e) {
                    handleFailure(new NotFoundException("parsing error"));
                }
            }

            public void handleFailure(ApiException error) {
                callback.onFailure(error);
            }
        }, null, new HcUrlBuilder().buildHeaders(info.getCredentials()));
    }

    private String buildUrl(FetchZonesRequest request) {
        // Without a detailed value the bare path is used; a value v gives
        // "/api/panels/heating?detailed=v" before HcSystem.buildUrl completes it.
        if (request.hasDetailed()) {
            return path + "?detailed=" + request.getDetailed();
        }
        return path;
    }
}
