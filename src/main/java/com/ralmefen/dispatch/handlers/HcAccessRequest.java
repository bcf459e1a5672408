/*
 * Looks up remote-access data for an access token on a fixed remote-access host and parses the
 * reply into an HcAccessJson. handle builds the URL from a system property and sends it with
 * requestWithPayload and no payload. It attaches the model's credential headers even though the
 * host does not come from the model. Raw bodies and errors are logged under "new api" tags, and
 * parser failures become onFailure calls.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcAccessJson;
import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.DefaultHcAccessRequest;
import com.ralmefen.dispatch.parse.HcAccessParser;

public class HcAccessRequest implements RequestHandler<DefaultHcAccessRequest, HcSystem, HcAccessJson, ApiException> {
    protected RestClient client;

    public HcAccessRequest(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<DefaultHcAccessRequest> getRequestClass() {
        return DefaultHcAccessRequest.class;
    }

    @Override
    public void handle(DefaultHcAccessRequest request, HcSystem model, final ResponseCallback<HcAccessJson, ApiException> callback) {
        client.requestWithPayload(buildHcAccessUrl(request), null,
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String t) {
                        BaseApplication.logCustom("new api", t);
                        try {
                            HcAccessJson accessJson = new HcAccessParser().parseHcAccess(t);
                            callback.onSuccess(accessJson);
                        } catch (ApiException e) {
                            BaseApplication.logCustom("new api error", t);
                            callback.onFailure(e);
                        }
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        BaseApplication.logCustom("new api error", error.getResponseBody() + " | " + error.getErrorMessage());
                        callback.onFailure(error);
                    }
                }, null, new HcUrlBuilder().buildHeaders(model.getCredentials()));
    }

    private String buildHcAccessUrl(DefaultHcAccessRequest request) {
        // When the ralmefen.remoteaccess.url property is set, it replaces the default base URL.
        // The token is appended without encoding, and a null token gives serial=null.
        return System.getProperty("ralmefen.remoteaccess.url", "https://remote-access.example/mobile/getData.php") + "?serial=" + request.getAccessToken();
    }
}
