/*
 * Posts the body produced by the action's toJson2 to /api/home on the system, with headers built
 * from its credentials. The anonymous callback ignores the response text and reports success as an
 * empty PlaceholderResult. Failure objects are cast to ApiException and forwarded to the caller's
 * callback.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.HcNameAction;
import com.ralmefen.dispatch.results.PlaceholderResult;

public class HomeHandler implements RequestHandler<HcNameAction, HcSystem, PlaceholderResult, ApiException> {

    protected RestClient client;

    public HomeHandler(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<HcNameAction> getRequestClass() {
        return HcNameAction.class;
    }

    @Override
    public void handle(HcNameAction action, HcSystem hcSystem, final ResponseCallback<PlaceholderResult, ApiException> callback) {
        // The body is sent exactly as HcNameAction.toJson2 returns it; this handler neither builds
        // nor checks it.
        client.postWithPayload(hcSystem.buildUrl("/api/home"), action.toJson2(), new ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                handleError((ApiException) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }


            // The returned text is discarded; only the success itself is passed on.
            public void handleResponse(String response) {
                callback.onSuccess(new PlaceholderResult());
            }


            public void handleError(ApiException exception) {
                callback.onFailure(exception);
            }
        }, null, new HcUrlBuilder().buildHeaders(hcSystem.getCredentials()));
    }
}
