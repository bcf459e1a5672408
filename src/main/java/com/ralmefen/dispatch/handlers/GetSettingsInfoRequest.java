/*
 * Fetches the controller's settings info and hands it to the caller as a SettingsInfo. handle
 * posts to /api/settings/info, and the inner callback parses the reply with SettingsInfo.parse. A
 * JSONException is converted into a NotFoundException, so a reply that cannot be parsed reaches
 * the caller through onFailure, just like a client error.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.ResultSyncAction;
import com.ralmefen.dispatch.results.SettingsInfo;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;

import org.json.JSONException;

public class GetSettingsInfoRequest implements RequestHandler<ResultSyncAction, HcSystem, SettingsInfo, ApiException> {

    private RestClient httpClient;

    public GetSettingsInfoRequest(RestClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public Class<ResultSyncAction> getRequestClass() {
        return ResultSyncAction.class;
    }

    @Override
    public void handle(ResultSyncAction request, HcSystem system, final ResponseCallback<SettingsInfo, ApiException> callback) {
        httpClient.postString(
                system.buildUrl("/api/settings/info"),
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
                            // parse runs on a fresh SettingsInfo, and its return value is what the
                            // caller receives. onSuccess runs only when parse finishes without a
                            // JSONException.
                            SettingsInfo data = new SettingsInfo().parse(response);
                            callback.onSuccess(data);
                        } catch (JSONException e) {
                            // The error goes through handleError rather than straight to the outer
                            // callback, so every failure leaves by the same path. The message
                            // keeps the exception text.
                            handleError(new NotFoundException("SettingsInfo parsing went wrong: " + e));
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
