/*
 * Presses a button on a popup by sending the action's body with putWithPayload to
 * /api/popups/{popupId}/buttons/{buttonId}, with headers built from the system's credentials. The
 * action, the response text and any failure text are each logged under the popup tag. Success is
 * reported as an empty PlaceholderResult, and a failure is logged and then forwarded as the same
 * ApiException.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.PopupButtonAction;
import com.ralmefen.dispatch.results.PlaceholderResult;

public class PopupButtonHandler implements RequestHandler<PopupButtonAction, HcSystem, PlaceholderResult, ApiException> {

    protected RestClient client;

    public PopupButtonHandler(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<PopupButtonAction> getRequestClass() {
        return PopupButtonAction.class;
    }

    @Override
    public void handle(PopupButtonAction action, HcSystem hcSystem, final ResponseCallback<PlaceholderResult, ApiException> callback) {
        // The action's toString is logged before the request, so the log shows what was sent even
        // if no response arrives.
        BaseApplication.logCustom("popup", action.toString());
        client.putWithPayload(hcSystem.buildUrl(buildPopupUrl(action)), action.getBody(), new ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                handleError((ApiException) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }


            public void handleResponse(String response) {
                BaseApplication.logCustom("popup", response);
                callback.onSuccess(new PlaceholderResult());
            }


            public void handleError(ApiException exception) {
                // getErrorMessage and getMessage are logged together, separated by a space, since
                // ApiException exposes both.
                BaseApplication.logCustom("popup", exception.getErrorMessage() + " " + exception.getMessage());
                callback.onFailure(exception);
            }
        }, null, new HcUrlBuilder().buildHeaders(hcSystem.getCredentials()));
    }

    private String buildPopupUrl(PopupButtonAction action) {
        // Popup 5 and button 2 give /api/popups/5/buttons/2, which the caller passes to
        // hcSystem.buildUrl to get a full URL.
        return "/api/popups/" + action.getPopupId() + "/buttons/" + action.getButtonId();
    }

}
