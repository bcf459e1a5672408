/*
 * Requests the changelog for a version and language and turns the JSON reply into a
 * ChangelogResult. handle posts to the URL from buildChangelogUrl with the model's credential
 * headers. On success the body is parsed, and a parse error is logged and reported as a
 * NotFoundException, so each reply ends in a single success or failure call.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;
import com.ralmefen.dispatch.actions.ChangelogArgs;
import com.ralmefen.dispatch.results.ChangelogResult;
import com.ralmefen.logging.Logger;

import org.json.JSONException;

public class ChangelogRequest implements RequestHandler<ChangelogArgs, HcSystem, ChangelogResult, ApiException> {

    protected RestClient client;

    public ChangelogRequest(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<ChangelogArgs> getRequestClass() {
        return ChangelogArgs.class;
    }

    @Override
    public void handle(ChangelogArgs request, HcSystem model, final ResponseCallback<ChangelogResult, ApiException> callback) {
        this.client.postString(buildChangelogUrl(request, model),
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String t) {
                        try {
                            ChangelogResult res = new ChangelogResult().parse(t);
                            callback.onSuccess(res);
                        } catch (JSONException e) {
                            Logger.logApi("Parsing error: " + t);
                            callback.onFailure(new NotFoundException("changelog went wrong"));
                        }
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        callback.onFailure(error);
                    }
                }, null, new HcUrlBuilder().buildHeaders(model.getCredentials()));
    }

    private String buildChangelogUrl(ChangelogArgs request, HcSystem model) {
        // The query is appended to the already resolved URL without encoding, so version 5.2 and
        // lang en give <base>/api/changelog?version=5.2&lang=en.
        return model.buildUrl("/api/changelog") + "?version=" + request.getVersion() + "&lang=" + request.getLang();
    }
}
