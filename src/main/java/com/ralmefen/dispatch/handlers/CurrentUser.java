/*
 * Fetches the signed-in user's status from the gateway's /user/me path and parses the response
 * into a TermsAndLinkStatus before handing it to the caller. Headers come from DefaultHeaders
 * using the system's cloud credentials, not its local ones.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.SimpleResultAction;
import com.ralmefen.dispatch.results.TermsAndLinkStatus;
import com.ralmefen.ralmefen_id.communication.DefaultHeaders;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;

import org.json.JSONException;

public class CurrentUser implements RequestHandler<SimpleResultAction, HcSystem, TermsAndLinkStatus, ApiException> {

    private String endpoint = "/user/me";
    private RestClient api;

    public CurrentUser(RestClient api) {
        this.api = api;
    }

    @Override
    public Class<SimpleResultAction> getRequestClass() {
        return SimpleResultAction.class;
    }

    @Override
    public void handle(SimpleResultAction input, HcSystem system, final ResponseCallback<TermsAndLinkStatus, ApiException> callback) {
        String url = ServiceLocator.getInstance().getGatewayUrl().getBaseUrl();
        // The input action is not read; the request depends only on the gateway URL and the cloud
        // credentials.
        api.postString(url + endpoint, new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Only a JSONException from parsing is caught. It becomes a NotFoundException
                    // and goes through this wrapper's own onFailure, so the caller sees a parse
                    // failure the same way as a network error.
                    TermsAndLinkStatus status = new TermsAndLinkStatus().parse(result);
                    callback.onSuccess(status);
                } catch (JSONException e) {
                    onFailure(new NotFoundException("parsing error"));
                }
            }

            @Override
            public void onFailure(ApiException error) {
                callback.onFailure(error);
            }
        }, null, new DefaultHeaders().buildHeaders(system.getCloudCredentials()));
    }
}
