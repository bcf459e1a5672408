/*
 * Uploads one GPS location record to a separate GPS server named by the system, not to the
 * controller itself. The record's fields become short-keyed string params, sent as a POST through
 * requestWithBody with the system's auth headers. The result or error is relayed unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.gps.LocationRecord;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.LocationAction;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.HttpMethod;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

import java.util.HashMap;
import java.util.Map;

public class SaveGps implements RequestHandler<LocationAction, HcSystem, String, ApiException> {

    protected RestClient api;

    public SaveGps(RestClient api) {
        this.api = api;
    }

    @Override
    public Class<LocationAction> getRequestClass() {
        return LocationAction.class;
    }

    @Override
    public void handle(LocationAction input, HcSystem system,
                       final ResponseCallback<String, ApiException> callback) {

        LocationRecord location = input.getLocation();

        // The action argument given to requestWithBody is the input's runtime class as text, so it
        // differs when a subclass of LocationAction is passed.
        String action = input.getClass().toString();
        String serverUrl = buildGpsUrl(system);
        Map<String, String> params = buildGpsParams(location);

        api.requestWithBody(HttpMethod.POST, action, serverUrl, new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(ApiException error) {
                callback.onFailure(error);
            }
        }, params, new HcUrlBuilder().buildHeaders(system.getCredentials()));
    }

    private String buildGpsUrl(HcSystem system) {
        return System.getProperty("ralmefen.gps.scheme", "https://") + system.getGpsServer() + "/save_ml2.php";
    }

    protected Map<String, String> buildGpsParams(LocationRecord location) {
        // Numeric fields go through String.valueOf, so a longitude of 19.5 is sent as the text
        // 19.5; the serial and login are put in as they are.
        Map<String, String> params = new HashMap<String, String>();

        params.put("hc", location.getHcSerial());
        params.put("u", location.getLocalLogin());
        params.put("ln", String.valueOf(location.getLongitude()));
        params.put("lt", String.valueOf(location.getLatitude()));
        params.put("ts", String.valueOf(location.getTimestamp()));
        params.put("id", String.valueOf(location.getId()));

        return params;
    }
}
