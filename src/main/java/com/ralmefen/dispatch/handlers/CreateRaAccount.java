/*
 * Asks the gateway to create a remote-access account and bind it to a Ralmefen ID. It sends a PUT
 * with no body to the gateway base URL plus a fixed path, with headers built from the cloud node's
 * credentials. The result or error is forwarded unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.dispatch.actions.NoopValueAction;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

public class CreateRaAccount implements RequestHandler<NoopValueAction, CloudNode, String, ApiException> {

    private String endpoint = "/user/createRAAccountAndBindWithRalmefenID";
    private RestClient api;

    public CreateRaAccount(RestClient api) {
        this.api = api;
    }


    @Override
    public Class<NoopValueAction> getRequestClass() {
        return NoopValueAction.class;
    }

    @Override
    public void handle(NoopValueAction input, CloudNode cloudNode, final ResponseCallback<String, ApiException> callback) {
        String url = ServiceLocator.getInstance().getGatewayUrl().getBaseUrl();
        // The request carries neither payload nor params, so the endpoint path alone names the
        // operation; the NoopValueAction input is never read.
        api.putWithPayload(url + endpoint, null, new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(ApiException error) {
                callback.onFailure(error);
            }
        }, null, new HcUrlBuilder().buildHeaders(cloudNode.getCredentials()));
    }
}
