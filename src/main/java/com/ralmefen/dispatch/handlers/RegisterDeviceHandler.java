/*
 * Registers this device by wrapping the RegisterPushAction in a UserSessionBody, turning it into
 * JSON with toJson, and sending it with putWithPayload to /api/mobile/registerDevice on the
 * system. Headers come from the system's credentials. The action and the JSON body are both logged
 * through logNoopB before sending. The anonymous callback ignores the response text and reports
 * success as an empty PlaceholderResult, while a failure is cast to ApiException and forwarded.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.RegisterPushAction;
import com.ralmefen.dispatch.request.body.UserSessionBody;
import com.ralmefen.dispatch.results.PlaceholderResult;

/**
 * Handles {@link RegisterPushAction} requests.
 */
public class RegisterDeviceHandler implements RequestHandler<RegisterPushAction, HcSystem, PlaceholderResult, ApiException> {

    protected RestClient client;

    public RegisterDeviceHandler(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<RegisterPushAction> getRequestClass() {
        return RegisterPushAction.class;
    }

    @Override
    public void handle(RegisterPushAction action, HcSystem hcSystem, final ResponseCallback<PlaceholderResult, ApiException> callback) {
        BaseApplication.logNoopB("inside handler: " + action.toString());
        // UserSessionBody receives the whole action and takes the values it needs itself; the
        // handler reads nothing from the action directly.
        UserSessionBody body = new UserSessionBody(action);
        BaseApplication.logNoopB(body.toJson().toString());
        // toJson is called again here to build the payload string, separate from the call used for
        // logging.
        client.putWithPayload(hcSystem.buildUrl("/api/mobile/registerDevice"), body.toJson().toString(), new ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                handleError((ApiException) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);

            }

            // Any content in the response is ignored; success carries no data.
            public void handleResponse(String response) {
                callback.onSuccess(new PlaceholderResult());
            }


            public void handleError(ApiException exception) {
                callback.onFailure(exception);
            }
        }, null, new HcUrlBuilder().buildHeaders(hcSystem.getCredentials()));
    }
}
