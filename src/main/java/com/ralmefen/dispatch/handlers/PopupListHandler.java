/*
 * Fetches a list of popups by calling postString on one of two HC paths, chosen by the request's
 * filter flag, and parsing the body with the ServiceLocator popup parser into a list of Popup.
 * Client failures pass to the caller unchanged.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.homeNotifications.Popup;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.PopupListAction;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

import java.util.List;

/**
 * Handles fetching popups from the HC.
 */
public class PopupListHandler implements RequestHandler<PopupListAction, HcSystem, List<Popup>, ApiException> {

    protected RestClient client;

    public PopupListHandler(RestClient client) {
        this.client = client;
    }


    @Override
    public Class<PopupListAction> getRequestClass() {
        return PopupListAction.class;
    }

    @Override
    public void handle(PopupListAction request, HcSystem info, final ResponseCallback<List<Popup>, ApiException> callback) {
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
                // The parser is looked up on the ServiceLocator singleton for each reply, so it
                // must be set up by then; parsing errors are not caught here.
                List<Popup> list = ServiceLocator.getInstance().getPopupParser().parseList(result);
                callback.onSuccess(list);
            }

            public void handleFailure(ApiException error) {
                callback.onFailure(error);
            }
        }, null, new HcUrlBuilder().buildHeaders(info.getCredentials()));
    }

    private String buildUrl(HcSystem info, PopupListAction request) {
        // A filtered request targets "/api/popups"; an unfiltered one targets
        // "/api/popups/history".
        if (request.isFiltered()) {
            return info.buildUrl("/api/popups");
        }
        return info.buildUrl("/api/popups/history");
    }

}
