/*
 * Fetches the controller's system status and returns it as a StatusResult. handle posts to
 * /api/service/systemStatus, and the inner callback parses the reply through StatusResult.parse. A
 * JSONException is converted to a NotFoundException and sent through handleError. The caller
 * therefore sees onFailure both for a client error and for a reply that cannot be parsed.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.ResultLoginAction;
import com.ralmefen.dispatch.results.StatusResult;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;

import org.json.JSONException;

public class GetSystemStatusRequest implements RequestHandler<ResultLoginAction, HcSystem, StatusResult, ApiException> {


    private RestClient httpClient;

    public GetSystemStatusRequest(RestClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public Class<ResultLoginAction> getRequestClass() {
        return ResultLoginAction.class;
    }

    @Override
    public void handle(ResultLoginAction request, HcSystem system, final ResponseCallback<StatusResult, ApiException> callback) {
        httpClient.postString(
                system.buildUrl("/api/service/systemStatus"),
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        handleError(error);
                    }

                    public void handleResponse(String response) {
                        try {
                            // onSuccess is reached only when parse finishes. A JSONException
                            // thrown inside parse skips it and goes to the catch below.
                            StatusResult data = new StatusResult().parse(response);
                            callback.onSuccess(data);
                        } catch (JSONException e) {
                            // The exception's text is kept in the NotFoundException message, so
                            // the cause of the parse failure stays visible to whoever handles
                            // onFailure.
                            handleError(new NotFoundException("systemStatus parsing went wrong: " + e));
                        }
                    }

                    public void handleError(ApiException error) {
                        callback.onFailure(error);
                    }
                },
                null,
                new HcUrlBuilder().buildHeaders(system.getCredentials())
        );
    }
}
