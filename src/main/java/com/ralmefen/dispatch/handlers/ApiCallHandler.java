/*
 * Runs a generic API call described by an ExecuteAction. RequestHandlers.create maps the action's
 * name and arguments to RequestHandlerSettings, which carry a request type and a relative URL. The
 * type decides which RestClient method is called. Each call resolves the URL through the system
 * and attaches headers built from its credentials, and the payload-carrying calls send the
 * action's description as the body. Responses are delivered to the callback carried inside the
 * action.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.Credentials;
import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.api.RequestHandlerSettings;
import com.ralmefen.backend.api.RequestHandlers;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ExecuteAction;
import com.ralmefen.dispatch.results.PlaceholderResult;

public class ApiCallHandler implements RequestHandler<ExecuteAction, HcSystem, PlaceholderResult, ApiException> {

    protected RestClient client;

    public ApiCallHandler(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<ExecuteAction> getRequestClass() {
        return ExecuteAction.class;
    }

    @Override
    public void handle(ExecuteAction action, HcSystem hcSystem, final ResponseCallback<PlaceholderResult, ApiException> callback) {
        RequestHandlerSettings settings = RequestHandlers.create(action.getName(), action.getArgs());
        Credentials credentials = hcSystem.getCredentials();
        // The switch is keyed on the settings' request type; a type not matched by any listed case
        // falls to default, which sends nothing and invokes no callback.
        switch (settings.getRequestType()) {
            case GET:
                client.postString(hcSystem.buildUrl(settings.getUrl()), action.getCallback(), null, new HcUrlBuilder().buildHeaders(credentials));
                break;
            case POST:
                client.putWithPayload(hcSystem.buildUrl(settings.getUrl()), action.getDescription(), action.getCallback(), null, new HcUrlBuilder().buildHeaders(credentials));
                break;
            case PUT:
                client.postWithPayload(hcSystem.buildUrl(settings.getUrl()), action.getDescription(), action.getCallback(), null, new HcUrlBuilder().buildHeaders(credentials));
                break;
            case DELETE:
                client.deleteString(hcSystem.buildUrl(settings.getUrl()), action.getCallback(), null, new HcUrlBuilder().buildHeaders(credentials));
                break;
            case ERROR:
                // No request is made for ERROR; the action name and the settings' string form are
                // logged under the API ERROR tag, e.g. "foo / " followed by the settings text, and
                // no callback fires.
                BaseApplication.logCustom("API ERROR", action.getName() + " / " + settings.toString());
                break;
            default:
                break;
        }
    }
}
