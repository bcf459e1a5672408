/*
 * Serves AnalyticsInfoAction requests by calling postString on the HC's modules path, with the
 * system credentials as headers, and turning the body into an HcModuleList through
 * HcModuleList.parse. The request's contents are not read, and client failures pass to the caller
 * unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.helpers.analytics.HcModuleList;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.AnalyticsInfoAction;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

/**
 * Handler that fetches the HC module list.
 */
public class ModuleListHandler implements RequestHandler<AnalyticsInfoAction, HcSystem, HcModuleList, ApiException> {

    /**
     * Protected, so subclasses can use the same client.
     */
    protected RestClient client;

    public ModuleListHandler(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<AnalyticsInfoAction> getRequestClass() {
        return AnalyticsInfoAction.class;
    }

    @Override
    public void handle(AnalyticsInfoAction request, HcSystem info, final ResponseCallback<HcModuleList, ApiException> callback) {
        client.postString(info.buildUrl("/api/modules"), new ResponseCallback<String, ApiException>() {

            @Override
            public void onFailure(ApiException error) {
                handleFailure(error);
            }

            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            // Parsing is not wrapped in a try, so the caller's onSuccess receives whatever
            // HcModuleList.parse returns.
            public void handleSuccess(String result) {
                callback.onSuccess(parseModules(result));
            }

            public void handleFailure(ApiException error) {
                callback.onFailure(error);
            }
        }, null, new HcUrlBuilder().buildHeaders(info.getCredentials()));
    }

    private HcModuleList parseModules(String result) {
        return HcModuleList.parse(result);
    }

}
