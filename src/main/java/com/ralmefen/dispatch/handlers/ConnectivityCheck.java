/*
 * Checks internet reachability by POSTing to an external URL and passing the raw outcome straight
 * to the caller's callback.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.StringReadAction;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

import java.util.HashMap;

public class ConnectivityCheck implements RequestHandler<StringReadAction, HcSystem, String, ApiException> {

    private String endpoint = "https://www.google.pl";
    private RestClient api;

    public ConnectivityCheck(RestClient api) {
        this.api = api;
    }


    @Override
    public Class<StringReadAction> getRequestClass() {
        return StringReadAction.class;
    }

    @Override
    public void handle(StringReadAction input, HcSystem system, ResponseCallback<String, ApiException> callback) {
        // The system property ralmefen.internetcheck.url overrides the default endpoint. The
        // HcSystem argument is ignored, and an empty header map is sent, so no credentials go out.
        api.postString(System.getProperty("ralmefen.internetcheck.url", endpoint), callback, null, new HashMap<String, String>());
    }
}
