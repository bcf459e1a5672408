/*
 * Turns an on/off flag into one authenticated POST that sets the panel's alarmEnabled value, then
 * reports completion through the caller's callback. handle builds a JSON body from the flag and
 * posts it to a URL resolved by the HcSystem. It adapts the raw string callback into a
 * PlaceholderResult one, and the response body is never read.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.FlagRequest;
import com.ralmefen.dispatch.results.PlaceholderResult;

public class AlarmEnableRequest implements RequestHandler<FlagRequest, HcSystem, PlaceholderResult, ApiException> {
    protected RestClient client;

    public AlarmEnableRequest(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<FlagRequest> getRequestClass() {
        return FlagRequest.class;
    }

    @Override
    public void handle(FlagRequest request, HcSystem model, final ResponseCallback<PlaceholderResult, ApiException> callback) {
        // The body is built by string concatenation, so a true flag sends {"alarmEnabled" : true}.
        // The headers come from the model's credentials.
        client.postWithPayload(model.buildUrl("/api/panels/ralmefenAlarm"), "{\"alarmEnabled\" : " + request.isEnabled() + "}", new ResponseCallback<String, ApiException>(){

            @Override
            public void onSuccess(String t) {
                BaseApplication.logApi("Set pin success");
                callback.onSuccess(new PlaceholderResult());
            }

            @Override
            public void onFailure(ApiException error) {
                BaseApplication.logApi("Set pin failure: " + error.getErrorMessage());
                callback.onFailure(error);

            }
        }, null, new HcUrlBuilder().buildHeaders(model.getCredentials()));
    }
}
