/*
 * Downloads the privacy policy text from the gateway. The URL is the gateway base URL, the fixed
 * document path and the request's text, with a version query added when there is a label. The POST
 * carries headers built from a Credentials object made of two empty strings, not from the system's
 * credentials. The response must be a JSON object with a string field named content; only that
 * field is delivered, and anything else becomes a NotFoundException.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.Credentials;
import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;
import com.ralmefen.dispatch.actions.TextRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPolicyAction implements RequestHandler<TextRequest, HcSystem, String, ApiException> {

    private RestClient client;
    private String basePath = "/user/doc/privacyPolicy/";

    public PrivacyPolicyAction(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<TextRequest> getRequestClass() {
        return TextRequest.class;
    }

    @Override
    public void handle(TextRequest parameter, HcSystem source, final ResponseCallback<String, ApiException> callback) {
        client.postString(buildPrivacyPolicyUrl(parameter),
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // getString throws JSONException when content is missing, so an absent
                            // field takes the same parsing-error path as malformed JSON.
                            String content = object.getString("content");
                            callback.onSuccess(content);
                        } catch (JSONException e) {
                            // This calls the anonymous callback's own onFailure, which forwards to
                            // the caller, so parse errors and request errors reach the caller in
                            // the same way.
                            onFailure(new NotFoundException("parsing error"));
                        }
                    }
                    @Override
                    public void onFailure(ApiException error) {
                        callback.onFailure(error);
                    }
                }, null,
                new HcUrlBuilder().buildHeaders(new Credentials("", "")));
    }

    /**
     * Example: text "en" with label "2" gives base + "/user/doc/privacyPolicy/en?version=2". A
     * null label leaves the query off.
     */
    private String buildPrivacyPolicyUrl(TextRequest parameter) {
        String BASE_URL = ServiceLocator.getInstance().getGatewayUrl().getBaseUrl() + basePath + parameter.getText();
        if (parameter.getLabel() != null) {
            BASE_URL += "?version=" + parameter.getLabel();
        }
        return BASE_URL;
    }
}
