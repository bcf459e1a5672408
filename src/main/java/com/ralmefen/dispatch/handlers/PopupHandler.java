/*
 * Fetches one popup by calling postString on the HC's popups path followed by the request's popup
 * id, with the system credentials as headers, and parsing the body with the popup parser held by
 * ServiceLocator. Client failures pass to the caller unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.homeNotifications.Popup;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.PopupAction;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

/**
 * Handles fetching single popup from the HC.
 */
public class PopupHandler implements RequestHandler<PopupAction, HcSystem, Popup, ApiException> {

    protected RestClient client;

    public PopupHandler(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<PopupAction> getRequestClass() {
        return PopupAction.class;
    }

    @Override
    public void handle(PopupAction request, HcSystem info, final ResponseCallback<Popup, ApiException> callback) {
        client.postString(buildUrl(info, request), new ResponseCallback<String, ApiException>() {

            @Override
            public void onFailure(ApiException error) {
                handleFailure(error);
            }

            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            public void handleSuccess(String result) {
                // The parser is looked up on the ServiceLocator singleton for each reply, so that
                // singleton must be ready when the reply arrives.
                Popup popup = ServiceLocator.getInstance().getPopupParser().parsePopup(result);
                callback.onSuccess(popup);
            }

            public void handleFailure(ApiException error) {
                callback.onFailure(error);
            }
        }, null, new HcUrlBuilder().buildHeaders(info.getCredentials()));
    }

    private String buildUrl(HcSystem info, PopupAction request) {
        // Popup id 12 gives the relative path "/api/popups/12", which HcSystem.buildUrl turns into
        // the full URL.
        return info.buildUrl("/api/popups/" + request.getPopupId());
    }

}
