/*
 * Asks the GPS server for a user's interval in seconds and returns it as an Integer. handle first
 * rejects a request with a missing serial or user, or a serial containing zwUpdate; each gets a
 * NetworkException and no network call is made. Otherwise it posts to a URL on the model's GPS
 * server and parses the body as a plain integer. It sends an empty header map, so no credential
 * headers are attached.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NetworkException;
import com.ralmefen.command.listeners.NotFoundException;
import com.ralmefen.dispatch.actions.GpsIntervalArgs;

import java.util.HashMap;

public class GpsIntervalRequest implements RequestHandler<GpsIntervalArgs, HcSystem, Integer, ApiException> {
    protected RestClient client;

    public GpsIntervalRequest(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<GpsIntervalArgs> getRequestClass() {
        return GpsIntervalArgs.class;
    }

    @Override
    public void handle(GpsIntervalArgs request, HcSystem model, final ResponseCallback<Integer, ApiException> callback) {
        // This is true when serial or user is null. Each check returns right after
        // calling onFailure, so the callback fires exactly once.
        if (hasMissingCredentials(request)) {
            BaseApplication.logPlaceholder("serial or (and) login == null, return");
            callback.onFailure(new NetworkException("Hc serial and login are empty"));
            return;
        }
        if (isSerialCorrupted(request)) {
            BaseApplication.logPlaceholder("serial is corrupted (zwUpdate[...]), return");
            callback.onFailure(new NetworkException("Incorrect Hc serial number"));
            return;
        }
        client.postString(buildGpsUrl(model, request.getSerial(), request.getUser()),
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String t) {
                        Integer gpsInterval = parseInterval(t);
                        // A body that is not a plain integer is reported as a NotFoundException,
                        // so onSuccess only ever receives a non-null value.
                        if (gpsInterval == null) {
                            callback.onFailure(new NotFoundException("Could not parse interval seconds from response"));
                        }
                        else {
                            callback.onSuccess(gpsInterval);
                        }
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        callback.onFailure(error);
                    }
                }, null, new HashMap<String, String>());
    }

    private boolean hasMissingCredentials(GpsIntervalArgs request) {
        return request.getSerial() == null || request.getUser() == null;
    }
    private boolean isSerialCorrupted(GpsIntervalArgs request) {
        // This check is null-safe on its own. Any serial containing zwUpdate anywhere, such as
        // X_zwUpdate_2, is rejected.
        return request.getSerial() != null && request.getSerial().contains("zwUpdate");
    }

    private String buildGpsUrl(HcSystem model, String serial, String user) {
        return System.getProperty("ralmefen.gps.scheme", "https://") + model.getGpsServer() + "/getMLUser.php?hc=" + serial + "&u=" + new HcUrlBuilder().urlEncode(user);
    }

    // The response body is expected to be a plain integer
    private Integer parseInterval(String body) {
        try {
            // Integer.valueOf accepts only an optional sign and digits, so "30" gives 30, while
            // "30\n", an empty body or null all throw and yield null.
            return Integer.valueOf(body);
        } catch (Exception e) {
            return null;
        }
    }
}
