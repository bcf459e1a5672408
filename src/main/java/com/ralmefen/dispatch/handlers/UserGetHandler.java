/*
 * Adapts UserRequest to SetDeviceRightsAction by sending the prepared URL, body and headers
 * through post. getUrlFormat is not overridden here, so the URL format is whatever UserRequest
 * provides.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.SetDeviceRightsAction;
import com.ralmefen.dispatch.request.user.UserRequest;

import java.util.HashMap;

/**
 * Handles {@link SetDeviceRightsAction} requests.
 */
public class UserGetHandler extends UserRequest<SetDeviceRightsAction> {

    public UserGetHandler(RestClient client) {
        super(client);
    }

    @Override
    public Class<SetDeviceRightsAction> getRequestClass() {
        return SetDeviceRightsAction.class;
    }

    @Override
    public void send(String url, String body, HashMap<String, String> headers, ResponseCallback<String, ApiException> callback) {
        // post is the UserRequest helper used for this handler, where ResendConfirmationHandler
        // uses put.
        post(url, body, headers, callback);
    }
}
