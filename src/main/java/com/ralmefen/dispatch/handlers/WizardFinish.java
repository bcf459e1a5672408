/*
 * Marks the controller's setup wizard as finished by PUTting a fixed JSON body to
 * /api/wizard/finish with the system's credentials, and relays the result or error unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.WizardFinishAction;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.google.gson.JsonObject;

public class WizardFinish implements RequestHandler<WizardFinishAction, HcSystem, String, ApiException> {

    private String endpoint = "/api/wizard/finish";
    private RestClient api;

    public WizardFinish(RestClient api) {
        this.api = api;
    }

    @Override
    public Class<WizardFinishAction> getRequestClass() {
        return WizardFinishAction.class;
    }

    @Override
    public void handle(WizardFinishAction input, HcSystem system, final ResponseCallback<String, ApiException> callback) {
        // No data is read from the input action, so every call sends the same body.
        api.putWithPayload(system.buildUrl(endpoint), buildBody(), new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(ApiException error) {
                callback.onFailure(error);
            }
        }, null, new HcUrlBuilder().buildHeaders(system.getCredentials()));
    }

    private String buildBody() {
        // Gson's JsonObject produces compact JSON from toString; here it holds a single status
        // property set to done.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("status", "done");
        return jsonObject.toString();
    }
}
