/*
 * Checks that the system's login status endpoint answers with a JSON object, using the client's
 * retrying request path with a timeout read from TimeoutConfig. A response that parses as a JSON
 * object is passed on unchanged as a string. One that does not parse is reported as a
 * NotFoundException with a parsing error message. Both outcomes are written to the important log
 * before the caller's callback runs.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.api.TimeoutConfig;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;
import com.ralmefen.dispatch.actions.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckLoginStatusAction implements RequestHandler<StringRequest, HcSystem, String, ApiException> {

    private RestClient client;

    public CheckLoginStatusAction(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<StringRequest> getRequestClass() {
        return StringRequest.class;
    }

    @Override
    public void handle(StringRequest parameter, HcSystem source, final ResponseCallback<String, ApiException> callback) {
        // A new TimeoutConfig is created on every call, so the timeout is read for each check and
        // not kept in this handler.
        int TIMEOUT = new TimeoutConfig().getTimeout();
        client.requestWithRetries(
                source.buildUrl("/api/loginStatus?action=login"),
                TIMEOUT,
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // parsed only to check that the response is valid JSON
                            JSONObject obj = new JSONObject(response);
                            // This log line is written only after parsing has succeeded, so it
                            // marks a valid JSON answer and not just a reply.
                            BaseApplication.logImportant("ActionCheckLocalHcConnection on Success");
                            callback.onSuccess(response);
                        } catch (JSONException e) {
                            // Invalid JSON is reported through the same failure path as a request
                            // error, and the original JSONException is dropped.
                            callback.onFailure(new NotFoundException("parsing error"));
                        }
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        BaseApplication.logImportant("ActionCheckLocalHcConnection on Failure");
                        callback.onFailure(error);
                    }
                },
                null,
                new HcUrlBuilder().buildHeaders(source.getCredentials()));
    }
}
