package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcAccessJson;
import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.HcAccessRequest;
import com.ralmefen.dispatch.parse.HcAccessParser;

/**
 * Performs the same remote-access lookup as HcAccessRequest, but sends it with postString. It also
 * logs a line while building the URL.
 */
public class HcAccessLoggedRequest implements RequestHandler<HcAccessRequest, HcSystem, HcAccessJson, ApiException> {

    protected RestClient client;

    public HcAccessLoggedRequest(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<HcAccessRequest> getRequestClass() {
        return HcAccessRequest.class;
    }

    @Override
    public void handle(HcAccessRequest request, HcSystem model, final ResponseCallback<HcAccessJson, ApiException> callback) {
        this.client.postString(buildHcAccessLoggedUrl(request),
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String t) {
                        // A parse failure arrives as ApiException and goes to the callback
                        // unchanged, so callers see one failure type for bad bodies and network
                        // errors.
                        try {
                            HcAccessJson accessJson = new HcAccessParser().parseHcAccess(t);
                            callback.onSuccess(accessJson);
                        } catch (ApiException e) {
                            callback.onFailure(e);
                        }
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        callback.onFailure(error);
                    }
                }, null, new HcUrlBuilder().buildHeaders(model.getCredentials()));
    }

    private String buildHcAccessLoggedUrl(HcAccessRequest request) {
        BaseApplication.logCustom("HcSystem", "build request");
        // The token is URL-encoded before it is appended; a null token still gives "serial=null".
        // The host is fixed, yet the model's credentials are still attached.
        String token = request.getAccessToken();
        return System.getProperty("ralmefen.remoteaccess.url", "https://remote-access.example/mobile/getData.php") + "?serial=" + (token == null ? null : new HcUrlBuilder().urlEncode(token));
    }

}
