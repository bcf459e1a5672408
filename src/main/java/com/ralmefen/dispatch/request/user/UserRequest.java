/*
 * Base for handlers that send one user-related call to the home center. handle formats the user
 * URL from the request id and hands the request title as payload, plus credential headers, to the
 * subclass's send. Any successful reply is reported as an empty PlaceholderResult. Subclasses
 * choose the HTTP verb by calling post or put from send, and may override getUrlFormat to target
 * another path.
 */
package com.ralmefen.dispatch.request.user;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.Request2;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ItemInfo;
import com.ralmefen.dispatch.results.PlaceholderResult;

import java.util.HashMap;
import java.util.Locale;

public abstract class UserRequest<T extends Request2<PlaceholderResult> & ItemInfo>
        implements RequestHandler<T, HcSystem, PlaceholderResult, ApiException> {

    private final RestClient transport;

    public UserRequest(RestClient transport) {
        this.transport = transport;
    }

    @Override
    public void handle(T request,
                       HcSystem hcSystem,
                       final ResponseCallback<PlaceholderResult, ApiException> callback) {
        // The reply body is never read: any success becomes a new PlaceholderResult, and transport
        // failures are passed on unchanged.
        String url = buildUserUrl(hcSystem, request.getId());
        send(url, request.getTitle(), new HcUrlBuilder().buildHeaders(hcSystem.getCredentials()),
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String response) {
                        parseResponse(response);
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        handleError(exception);
                    }

                    void parseResponse(String response) {
                        callback.onSuccess(new PlaceholderResult());
                    }

                    void handleError(ApiException e) {
                        callback.onFailure(e);
                    }
                });
    }

    private String buildUserUrl(HcSystem hcSystem, int id) {
        // Locale.ENGLISH keeps %d producing ASCII digits whatever the device locale, so id 12
        // gives "/api/users/12" before buildUrl runs.
        return hcSystem.buildUrl(String.format(Locale.ENGLISH, getUrlFormat(), id));
    }

    abstract public void send(String url, String payloadJson, HashMap<String, String> headers,
                              ResponseCallback<String, ApiException> callback);

    /**
     * A second placeholder here would make String.format throw, since buildUserUrl passes only the
     * request id.
     */
    public String getUrlFormat() {
        return "/api/users/%d";
    }

    /**
     * post and put differ only in the transport method they call; either one can be used from a
     * subclass's send.
     */
    protected void post(String url, String payloadJson, HashMap<String, String> headers,
                              ResponseCallback<String, ApiException> callback) {
        transport.postWithPayload(url, payloadJson, callback, null, headers);
    }

    protected void put(String url, String payloadJson, HashMap<String, String> headers,
                        ResponseCallback<String, ApiException> callback) {
        transport.putWithPayload(url, payloadJson, callback, null, headers);
    }
}
