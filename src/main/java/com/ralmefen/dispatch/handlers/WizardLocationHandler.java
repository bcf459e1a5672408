/*
 * Sends the wizard's latitude and longitude as a JSON object with putWithPayload to
 * /api/wizardLocation on the system, with headers built from its credentials. buildBody uses
 * org.json rather than the shared Gson instance. The anonymous callback ignores the response text
 * and reports success as a new EmptyModel, while failures are cast to ApiException and forwarded.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.j.model.EmptyModel;
import com.ralmefen.dispatch.actions.WizardLocationAction;

import org.json.JSONException;
import org.json.JSONObject;

public class WizardLocationHandler implements RequestHandler<WizardLocationAction, HcSystem, EmptyModel, ApiException> {

    protected RestClient client;

    public WizardLocationHandler(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<WizardLocationAction> getRequestClass() {
        return WizardLocationAction.class;
    }

    @Override
    public void handle(WizardLocationAction action, HcSystem hcSystem, final ResponseCallback<EmptyModel, ApiException> callback) {
        client.putWithPayload(hcSystem.buildUrl("/api/wizardLocation"), buildBody(action), new ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                handleError((ApiException) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }


            // The response body is not parsed; EmptyModel only signals that the request succeeded.
            public void handleResponse(String response) {
                callback.onSuccess(new EmptyModel());
            }


            public void handleError(ApiException exception) {
                callback.onFailure(exception);
            }
        }, null, new HcUrlBuilder().buildHeaders(hcSystem.getCredentials()));
    }

    private String buildBody(WizardLocationAction action) {
        JSONObject jsonParams = new JSONObject();
        // accumulate on a fresh JSONObject stores each key once and so acts like put; latitude
        // 48.1 and longitude 11.5 give {"latitude":48.1,"longitude":11.5}, though org.json does
        // not guarantee the key order.
        try {
            jsonParams.accumulate("latitude", action.getLatitude());
            jsonParams.accumulate("longitude", action.getLongitude());
        } catch (JSONException e) {
            BaseApplication.logException(e);
        }
        return jsonParams.toString();
    }
}
