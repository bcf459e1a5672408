/*
 * Looks up a remote-access account by e-mail on the gateway and parses the reply into a
 * UsernameMatchInfo. The address from the action goes into a query parameter, and headers use the
 * system's cloud credentials. A parse failure is logged through BaseApplication, then reported as
 * a NotFoundException.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.ValueResultAction;
import com.ralmefen.dispatch.results.UsernameMatchInfo;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;

import org.json.JSONException;

public class FindRaAccount implements RequestHandler<ValueResultAction, HcSystem, UsernameMatchInfo, ApiException> {

    /**
     * This ends with an open email parameter, so buildUrl must append only the value after it.
     */
    private String endpoint = "/user/findRAAccountByEmail?email=";
    private RestClient api;

    public FindRaAccount(RestClient api) {
        this.api = api;
    }


    @Override
    public Class<ValueResultAction> getRequestClass() {
        return ValueResultAction.class;
    }

    @Override
    public void handle(ValueResultAction input, HcSystem system, final ResponseCallback<UsernameMatchInfo, ApiException> callback) {
        api.postString(buildUrl(input), new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String result) {
                try {
                    UsernameMatchInfo match = new UsernameMatchInfo().parse(result);
                    callback.onSuccess(match);
                } catch (JSONException e) {
                    // The error is logged before the failure is forwarded, so the parse error is
                    // recorded even though the caller receives only a generic NotFoundException.
                    BaseApplication.logException(e);
                    onFailure(new NotFoundException("parsing error"));
                }
            }

            @Override
            public void onFailure(ApiException error) {
                callback.onFailure(error);
            }
        }, null, new HcUrlBuilder().buildHeaders(system.getCloudCredentials()));
    }

    private String buildUrl(ValueResultAction action) {
        String url = ServiceLocator.getInstance().getGatewayUrl().getBaseUrl();
        // Only the e-mail value passes through urlEncode; the base URL and endpoint are used as
        // they are.
        return url + endpoint + new HcUrlBuilder().urlEncode(action.getValue());
    }
}
