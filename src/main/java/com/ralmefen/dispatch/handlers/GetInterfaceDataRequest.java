/*
 * Downloads the controller's interface data, feeds it to HomeDataParser and returns the same raw
 * JSON to the caller. Both the success path and the failure path first check the base activity's
 * connectionCancelled flag. When that flag is set, the caller receives an ApiTimeoutException
 * instead of the data or the original error. The parser's Boolean result is only logged: the
 * caller gets onSuccess with the JSON whether parsing returned true or false.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.StringFetchAction;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.ApiTimeoutException;

public class GetInterfaceDataRequest implements RequestHandler<StringFetchAction, HcSystem, String, ApiException> {

    private RestClient httpClient;

    public GetInterfaceDataRequest(RestClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public Class<StringFetchAction> getRequestClass() {
        return StringFetchAction.class;
    }

    @Override
    public void handle(StringFetchAction request, HcSystem system, final ResponseCallback<String, ApiException> callback) {
        httpClient.postString(
                system.buildUrl("/api/mobile/interface/data"), new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String json) {
                        handleResponse(json);
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        handleError(error);
                    }

                    public void handleResponse(String json) {
                        // the user may have cancelled the connection while the request was running
                        if (BaseActivity.getBaseInstance2().connectionCancelled) {
                            BaseApplication.logImportant(" HcConnection Async Task not parsing, user canceleld");
                            // A cancellation is reported as a timeout through onFailure, and the
                            // return that follows means HomeDataParser is never called for this
                            // reply.
                            callback.onFailure(new ApiTimeoutException("User cancelled Hc connection"));
                            return;
                        }
                        BaseApplication.logImportant(" parsing started");
                        // parseHomeData is called for its effect. Its Boolean only feeds the log
                        // line below and plays no part in choosing between onSuccess and
                        // onFailure.
                        Boolean result = HomeDataParser.parseHomeData(json);
                        BaseApplication.logImportant(" parsing result: " + result.booleanValue());
                        callback.onSuccess(json);
                    }

                    public void handleError(ApiException error) {
                        // The flag is checked before the error is forwarded. That way a cancelled
                        // connection surfaces as the same ApiTimeoutException as on the success
                        // path, not as the underlying network error.
                        if (BaseActivity.getBaseInstance2().connectionCancelled) {
                            BaseApplication.logImportant(" HcConnection Async Task not parsing, user canceleld");
                            callback.onFailure(new ApiTimeoutException("User cancelled Hc connection"));
                            return;
                        }
                        BaseApplication.logImportant(" HcConnection Async Task not parsing, failure");
                        callback.onFailure(error);
                    }
                },
                null,
                new HcUrlBuilder().buildHeaders(system.getCredentials())
        );
    }

}
