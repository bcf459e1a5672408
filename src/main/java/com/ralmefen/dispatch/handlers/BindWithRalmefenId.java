/*
 * Binds an account to a Ralmefen ID by sending a PUT to the gateway. The JSON body is built from
 * the request through LoginBody, and the URL is the gateway base URL from ServiceLocator plus a
 * fixed path. Auth headers come from the credentials provider, and the network result or error
 * goes unchanged to the caller's callback.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.dispatch.actions.BindWithRalmefenIdRequest;
import com.ralmefen.dispatch.request.body.LoginBody;
import com.ralmefen.command.CredentialsProvider;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

public class BindWithRalmefenId implements RequestHandler<BindWithRalmefenIdRequest, CredentialsProvider, String, ApiException> {

    /**
     * This path is appended to a base URL that is looked up on every call, so a gateway change in
     * ServiceLocator applies from the next request.
     */
    private String endpoint = "/user/bindWithRalmefenID";
    private RestClient api;

    public BindWithRalmefenId(RestClient api) {
        this.api = api;
    }

    @Override
    public Class<BindWithRalmefenIdRequest> getRequestClass() {
        return BindWithRalmefenIdRequest.class;
    }

    @Override
    public void handle(BindWithRalmefenIdRequest input, CredentialsProvider credentialsProvider, final ResponseCallback<String, ApiException> callback) {
        String url = ServiceLocator.getInstance().getGatewayUrl().getBaseUrl();
        api.putWithPayload(url + endpoint, buildBody(input), new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(ApiException error) {
                callback.onFailure(error);
            }
        }, null, new HcUrlBuilder().buildHeaders(credentialsProvider.getCredentials()));
    }

    private String buildBody(BindWithRalmefenIdRequest input) {
        // The request is turned into JSON text here; toJson().toString() yields the exact string
        // used as the PUT body.
        return new LoginBody(input).toJson().toString();
    }
}
