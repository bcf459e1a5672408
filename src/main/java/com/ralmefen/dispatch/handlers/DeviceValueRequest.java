/*
 * Reads a single device value by posting to a path under /api/devices/ and hands the raw response
 * string back unchanged. handle builds the URL through buildDeviceValueUrl and attaches the
 * model's credential headers. Failures are logged under WIDGET_GET_VALUE before they are
 * forwarded.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ValueRequest;

public class DeviceValueRequest implements RequestHandler<ValueRequest, HcSystem, String, ApiException> {

    private String devicePathPrefix = "/api/devices/";
    private RestClient client;

    public DeviceValueRequest(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<ValueRequest> getRequestClass() {
        return ValueRequest.class;
    }

    @Override
    public void handle(ValueRequest request, HcSystem model, final ResponseCallback<String, ApiException> callback) {
        this.client.postString(buildDeviceValueUrl(model, request),
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String t) {
                        // No parsing happens here: the caller gets the body exactly as the client
                        // delivered it.
                        callback.onSuccess(t);
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        BaseApplication.logCustom("WIDGET_GET_VALUE", "widget device get value error" + error);
                        callback.onFailure(error);
                    }
                }, null, new HcUrlBuilder().buildHeaders(model.getCredentials()));
    }

    private String buildDeviceValueUrl(HcSystem model, ValueRequest request) {
        // The request value is appended after the trailing slash without encoding, so a value of
        // 12 resolves /api/devices/12 through the model.
        return model.buildUrl(devicePathPrefix + request.getValue());
    }
}
