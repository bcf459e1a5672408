/*
 * Starts a stable-channel firmware upgrade on the controller and picks the call by controller
 * type. HCL systems get a PUT to update.sh whose body is the text type=stable. Other systems get a
 * PUT with no body to startUpgrade.php, with type=stable passed through the params map.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.StringSyncAction;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

import java.util.HashMap;
import java.util.Map;

public class FirmwareUpdate implements RequestHandler<StringSyncAction, HcSystem, String, ApiException> {

    protected RestClient api;

    public FirmwareUpdate(RestClient api) {
        this.api = api;
    }

    @Override
    public Class<StringSyncAction> getRequestClass() {
        return StringSyncAction.class;
    }

    @Override
    public void handle(StringSyncAction input, HcSystem system,
                       final ResponseCallback<String, ApiException> callback) {

        if (system.isHCL()) {
            // This branch wraps the caller's callback and relays both outcomes unchanged, while
            // the other branch hands the callback over directly.
            api.putWithPayload(system.buildUrl("/services/update.sh"), getUpgradeQuery(), new ResponseCallback<String, ApiException>() {
                @Override
                public void onSuccess(String result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onFailure(ApiException error) {
                    callback.onFailure(error);
                }
            }, null, new HcUrlBuilder().buildHeaders(system.getCredentials()));
        } else {
            api.putWithPayload(system.buildUrl("/services/startUpgrade.php"), null, callback, getUpgradeParams(), new HcUrlBuilder().buildHeaders(system.getCredentials()));
        }
    }

    /**
     * This method is public and builds a new mutable map on each call, so a caller may add entries
     * without affecting later upgrades.
     */
    public Map<String, String> getUpgradeParams() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "stable");

        return params;
    }

    private String getUpgradeQuery() {
        return "type=stable";
    }
}
