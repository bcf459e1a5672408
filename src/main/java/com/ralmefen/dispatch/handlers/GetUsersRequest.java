/*
 * Fetches the controller's user list and passes the reply body to the caller as a String without
 * parsing it. handle posts to the users path with the credential headers. The inner callback
 * forwards success and failure unchanged, so checking and reading the reply is left to whoever
 * receives onSuccess.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.StringLookupAction;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

public class GetUsersRequest implements RequestHandler<StringLookupAction, HcSystem, String, ApiException> {
    /**
     * Relative path handed to system.buildUrl. No query parameters are added to it.
     */
    private String usersPath = "/api/users";
    private RestClient httpClient;

    public GetUsersRequest(RestClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public Class<StringLookupAction> getRequestClass() {
        return StringLookupAction.class;
    }

    @Override
    public void handle(StringLookupAction request, HcSystem system, final ResponseCallback<String, ApiException> callback) {
        // The request argument plays no part in building the call, so every StringLookupAction
        // leads to the same request for a given system.
        httpClient.postString(
                system.buildUrl(usersPath),
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        handleError(error);
                    }

                    public void handleResponse(String response) {
                        callback.onSuccess(response);
                    }

                    public void handleError(ApiException error) {
                        callback.onFailure(error);
                    }
                },
                null,
                new HcUrlBuilder().buildHeaders(system.getCredentials())
        );
    }
}
