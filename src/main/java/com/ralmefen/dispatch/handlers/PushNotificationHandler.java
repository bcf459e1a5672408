/*
 * Sends putWithPayload with a null body to /api/mobile/push/ followed by the action's code,
 * passing the caller's callback straight to the client together with headers built from the
 * system's credentials.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.IntCodeAction;

/**
 * Sends {@link IntCodeAction} request with specified code.
 */
public class PushNotificationHandler implements RequestHandler<IntCodeAction, HcSystem, String, ApiException> {

    protected RestClient client;

    public PushNotificationHandler(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<IntCodeAction> getRequestClass() {
        return IntCodeAction.class;
    }

    @Override
    public void handle(IntCodeAction action, HcSystem hcSystem, ResponseCallback<String, ApiException> callback) {
        client.putWithPayload(buildUrl(action, hcSystem), null, callback, null, new HcUrlBuilder().buildHeaders(hcSystem.getCredentials()));
    }

    private String buildUrl(IntCodeAction action, HcSystem hcSystem) {
        // The code is concatenated after buildUrl has resolved the fixed path, so code 42 yields
        // the resolved URL for /api/mobile/push/ with 42 appended.
        return hcSystem.buildUrl("/api/mobile/push/") + action.getCode();
    }
}
