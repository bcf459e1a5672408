/*
 * Starts password recovery by calling postString on /api/passwordForgotten with the login value
 * URL-encoded and the current language code appended as lang. Headers come from the system's
 * credentials, and the caller's callback is passed directly to the client.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ValueAction;

/**
 * Handles {@link ValueAction} requests.
 * <p/>
 * Sends /api/passwordForgotten?login={value}&lang={language}
 */
public class PasswordForgottenHandler implements RequestHandler<ValueAction, HcSystem, String, ApiException> {

    private String path = "/api/passwordForgotten?login=";
    private RestClient client;

    public PasswordForgottenHandler(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<ValueAction> getRequestClass() {
        return ValueAction.class;
    }

    @Override
    public void handle(ValueAction action, HcSystem system, final ResponseCallback<String, ApiException> callback) {
        client.postString(system.buildUrl(buildQuery(action)), callback, null, new HcUrlBuilder().buildHeaders(system.getCredentials()));
    }

    private String buildQuery(ValueAction action) {
        // The value is encoded by HcUrlBuilder so that characters in the login do not change the
        // query structure, while the language code is read from ServiceLocator at call time and
        // appended as is; login x with code en gives /api/passwordForgotten?login=x&lang=en.
        return path + new HcUrlBuilder().urlEncode(action.getValue()) + "&lang=" + ServiceLocator.getInstance().getLocaleInfo().getLanguageCode();
    }
}
