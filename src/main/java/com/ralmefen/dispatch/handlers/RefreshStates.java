/*
 * Polls the controller for state changes with a PUT to the refresh-states path, optionally passing
 * the last index seen. Successes go straight to the caller; failures are rewritten when the system
 * is being reached remotely.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.SelectIndexAction;
import com.ralmefen.dispatch.errors.RemoteAuthorizationError;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.ClientException;

public class RefreshStates implements RequestHandler<SelectIndexAction, HcSystem, String, ApiException> {

    protected RestClient api;

    public RefreshStates(RestClient api) {
        this.api = api;
    }

    @Override
    public Class<SelectIndexAction> getRequestClass() {
        return SelectIndexAction.class;
    }

    @Override
    public void handle(SelectIndexAction input, final HcSystem system,
                       final ResponseCallback<String, ApiException> callback) {

        api.putString(system.buildUrl(buildPath(input.getSelectedIndex())), new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(ApiException error) {
                // A ClientException in remote mode is reported as a RemoteAuthorizationError with
                // the same message. Locally, or for any other error type, the original error is
                // passed on.
                if (system.isInRemote() && error instanceof ClientException) {
                    callback.onFailure(new RemoteAuthorizationError(error.getErrorMessage()));
                } else {
                    callback.onFailure(error);
                }
            }
        }, null, new HcUrlBuilder().buildHeaders(system.getCredentials()));
    }

    private String buildPath(Integer previous) {
        // Example: index 12 gives refreshStates?last=12 and 0 gives last=0, while any negative
        // index such as -1 leaves the parameter out. A null Integer fails on unboxing here.
        if (previous >= 0) {
            return "/api/mobile/interface/refreshStates?last=" + previous;
        }

        return "/api/mobile/interface/refreshStates";
    }
}
