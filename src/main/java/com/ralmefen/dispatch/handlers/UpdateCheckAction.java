/*
 * Checks the system for an available update by requesting /api/update through the client's
 * retrying request path with a timeout of 35000. The JSON response is mapped onto HcUpdateInfo
 * with the shared Gson instance. Any exception during mapping becomes a NotFoundException with a
 * parsing error message, and request failures pass through unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.dispatch.actions.ResultRequest;
import com.ralmefen.dispatch.results.HcUpdateInfo;

public class UpdateCheckAction implements RequestHandler<ResultRequest, HcSystem, HcUpdateInfo, ApiException> {

    private RestClient client;
    /**
     * This path is resolved against the system passed to handle, not against the gateway.
     */
    private String updatePath = "/api/update";


    public UpdateCheckAction(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<ResultRequest> getRequestClass() {
        return ResultRequest.class;
    }

    @Override
    public void handle(ResultRequest parameter, HcSystem source, final ResponseCallback<HcUpdateInfo, ApiException> callback) {
        // The timeout is fixed here, whereas the login status check reads its timeout from
        // TimeoutConfig.
        int TIMEOUT=35000;
        client.requestWithRetries(
                source.buildUrl(updatePath),
                TIMEOUT,
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Catching Exception, not only Gson's syntax errors, sends every
                            // mapping failure to onFailure instead of letting it escape the
                            // callback.
                            HcUpdateInfo emailHistory = GsonProvider.getGson().fromJson(response, HcUpdateInfo.class);
                            callback.onSuccess(emailHistory);
                        } catch (Exception e) {
                            callback.onFailure(new NotFoundException("parsing error"));
                        }
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        callback.onFailure(error);
                    }
                }, null,
                new HcUrlBuilder().buildHeaders(source.getCredentials()));
    }
}
