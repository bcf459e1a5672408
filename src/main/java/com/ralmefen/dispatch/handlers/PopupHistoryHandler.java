/*
 * Sends deleteString to the popup history endpoint with headers built from the system's
 * credentials and hands the caller's callback straight to the client. buildHistoryUrl picks the
 * path from the ModeAction.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ModeAction;

public class PopupHistoryHandler implements RequestHandler<ModeAction, HcSystem, String, ApiException> {

    protected RestClient client;

    public PopupHistoryHandler(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<ModeAction> getRequestClass() {
        return ModeAction.class;
    }

    @Override
    public void handle(ModeAction action, HcSystem hcSystem, final ResponseCallback<String, ApiException> callback) {
        client.deleteString(buildHistoryUrl(action, hcSystem), callback, null, new HcUrlBuilder().buildHeaders(hcSystem.getCredentials()));
    }

    private String buildHistoryUrl(ModeAction action, HcSystem hcSystem) {
        // A default action targets /api/popups/history itself; otherwise the mode is appended, so
        // mode x gives /api/popups/history/x, each resolved through the system.
        if (action.isDefault()) {
            return hcSystem.buildUrl("/api/popups/history");
        } else {
            return hcSystem.buildUrl("/api/popups/history/" + action.getMode());
        }
    }
}
