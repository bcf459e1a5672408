/*
 * Fetches one heating zone from the home center. handle appends the request's zone id to the
 * heating path and resolves it through hcSystem.buildUrl. It then posts with headers built from
 * the system's credentials and decodes the reply with Gson into a HeatingZone. Transport failures
 * reach the caller's callback unchanged, while replies that cannot be decoded are reported as
 * NotFoundException.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;
import com.ralmefen.commons.json.GsonProvider;
import com.google.gson.JsonParseException;
import com.ralmefen.dispatch.actions.HeatingZoneRequest;

public class HeatingZoneLoader
        implements RequestHandler<HeatingZoneRequest, HcSystem, HeatingZone, ApiException> {

    private RestClient transport;
    /**
     * The zone id is appended with no separator, so zone 7 gives "/api/panels/heating/7" before
     * the path goes through buildUrl.
     */
    private String urlPath = "/api/panels/heating/";

    public HeatingZoneLoader(RestClient transport) {
        this.transport = transport;
    }

    @Override
    public Class<HeatingZoneRequest> getRequestClass() {
        return HeatingZoneRequest.class;
    }

    @Override
    public void handle(HeatingZoneRequest request, HcSystem hcSystem, final ResponseCallback<HeatingZone, ApiException> callback) {
        String url = hcSystem.buildUrl(urlPath + request.getZoneId());
        transport.postString(url, new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String response) {
                parseResponse(response);
            }

            @Override
            public void onFailure(ApiException exception) {
                handleError(exception);
            }

            // Gson throws JsonParseException for malformed JSON and returns null for empty input.
            // Both cases end as NotFoundException("parsing error") and return early, so onSuccess
            // is never called without a zone.
            void parseResponse(String response) {
                HeatingZone heatingZone;
                try {
                    heatingZone = GsonProvider.getGson().fromJson(response, HeatingZone.class);
                } catch (JsonParseException e) {
                    callback.onFailure(new NotFoundException("parsing error"));
                    return;
                }
                if (heatingZone == null) {
                    callback.onFailure(new NotFoundException("parsing error"));
                    return;
                }
                callback.onSuccess(heatingZone);
            }

            void handleError(ApiException e) {
                callback.onFailure(e);
            }
        }, null, new HcUrlBuilder().buildHeaders(hcSystem.getCredentials()));
    }
}
