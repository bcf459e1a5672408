/*
 * Fetches a user token by calling putWithPayload with no payload on the login path of the gateway
 * base URL taken from ServiceLocator, with the HC system's cloud credentials as headers. The reply
 * must be a JSON object, and its userToken string goes to the caller. A missing key or malformed
 * JSON becomes a NotFoundException whose message includes the JSONException text. The request
 * object's contents are never read.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.StringQueryAction;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles fetching the user token from the cloud service.
 */
public class LoginTokenHandler implements RequestHandler<StringQueryAction, HcSystem, String, ApiException> {

    private String path = "/auth/loginUser";
    private RestClient client;

    public LoginTokenHandler(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<StringQueryAction> getRequestClass() {
        return StringQueryAction.class;
    }

    @Override
    public void handle(StringQueryAction request, HcSystem info, final ResponseCallback<String, ApiException> callback) {
        // The URL comes from the gateway rather than info.buildUrl, so the call does not go to the
        // HC; info only supplies the cloud credentials.
        client.putWithPayload(ServiceLocator.getInstance().getGatewayUrl().getBaseUrl() + path, null, new ResponseCallback<String, ApiException>() {

            @Override
            public void onFailure(ApiException error) {
                handleFailure(error);
            }

            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            public void handleSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    callback.onSuccess(json.getString("userToken"));
                } catch (JSONException e) {
                    callback.onFailure(new NotFoundException("parsing error: " + e));
                }
            }

            public void handleFailure(ApiException error) {
                callback.onFailure(error);
            }
        },
                null, new HcUrlBuilder().buildHeaders(info.getCloudCredentials()));

    }


}
