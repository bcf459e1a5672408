/*
 * Sets a user's PIN by posting a JSON body built by hand with postWithPayload to
 * /api/users/{userId} on the system, with headers built from its credentials. Success and failure
 * are logged through logApi. The response text is ignored and success is reported as an empty
 * PlaceholderResult. Failures are forwarded as the same ApiException.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.SetPinAction;
import com.ralmefen.dispatch.results.PlaceholderResult;

/**
 * Handles {@link SetPinAction} requests.
 */
public class SetPinHandler implements RequestHandler<SetPinAction, HcSystem, PlaceholderResult, ApiException> {

    protected RestClient client;

    public SetPinHandler(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<SetPinAction> getRequestClass() {
        return SetPinAction.class;
    }

    @Override
    public void handle(SetPinAction action, HcSystem hcSystem, final ResponseCallback<PlaceholderResult, ApiException> callback) {
        // The pin is placed inside the quotes by concatenation, so pin 1234 gives { "pin": "1234"
        // } followed by a newline, a JSON string regardless of whether the pin is digits.
        String payload = "{ \"pin\": \"" + action.getPin() + "\" }\n";
        client.postWithPayload(hcSystem.buildUrl("/api/users/" + action.getUserId()), payload, new ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                handleError((ApiException) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }


            public void handleResponse(String response) {
                // Only a fixed message is logged, never the pin itself.
                BaseApplication.logApi("Set pin success");
                callback.onSuccess(new PlaceholderResult());
            }


            public void handleError(ApiException exception) {
                // Only the error message is logged, so the pin from the payload does not reach the
                // log.
                BaseApplication.logApi("Set pin failure: " + exception.getErrorMessage());
                callback.onFailure(exception);
            }
        }, null, new HcUrlBuilder().buildHeaders(hcSystem.getCredentials()));
    }
}
