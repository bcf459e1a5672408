/*
 * Triggers a software update on the controller by PUTting a JSON command to /api/service/update,
 * with the command's form chosen by the currently installed version. Older versions get a plain
 * install action. Newer ones get an auto action naming the stable type and the requested target
 * version.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.ServiceUpdateRequest;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceUpdate implements RequestHandler<ServiceUpdateRequest, HcSystem, String, ApiException> {

    protected RestClient api;

    public ServiceUpdate(RestClient api) {
        this.api = api;
    }

    @Override
    public Class<ServiceUpdateRequest> getRequestClass() {
        return ServiceUpdateRequest.class;
    }

    @Override
    public void handle(ServiceUpdateRequest input, HcSystem system, ResponseCallback<String, ApiException> callback) {
        api.putWithPayload(
                system.buildUrl("/api/service/update"),
                buildBody(input.getCurrentVersion(), input.getTargetVersion()),
                callback,
                null,
                new HcUrlBuilder().buildHeaders(system.getCredentials())
        );
    }

    private String buildBody(String lastVersion, String targetVersion) {
        JSONObject requestBody = new JSONObject();

        try {
            JSONObject requestParams = new JSONObject();

            // Versions below 4.503 only understand the plain install action
            if (isLegacyVersion(lastVersion)) {
                requestBody.put("action", "install");
                requestParams.put("beta", false);
            } else {
                requestBody.put("action", "auto");
                requestParams.put("withoutBackup", 0);
                requestParams.put("type", "stable");
                requestParams.put("version", targetVersion);
            }

            // params is attached after the branch, so both command forms nest their parameters
            // under the same key.
            requestBody.put("params", requestParams);
        } catch (JSONException e) {
            // A JSONException is logged and swallowed, so the body can still be sent with params
            // or action missing.
            BaseApplication.logException(e);
        }

        return requestBody.toString();
    }

    private boolean isLegacyVersion(String version) {
        // The version string is parsed as a float: 4.5 is legacy, while 4.510 and 4.503 itself are
        // not. A null or non-numeric version throws from parseFloat, and since buildBody catches
        // only JSONException, that exception leaves handle.
        return Float.compare(Float.parseFloat(version), 4.503f) < 0;
    }
}
