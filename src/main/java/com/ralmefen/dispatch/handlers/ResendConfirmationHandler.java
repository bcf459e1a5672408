/*
 * Plugs into UserRequest by supplying the action type IdRequestAction, the URL format
 * /api/users/%d/action/resendConfirmationCode and a send method that issues put. Everything else
 * in the request is left to UserRequest.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.IdRequestAction;
import com.ralmefen.dispatch.request.user.UserRequest;

import java.util.HashMap;

/**
 * Handles {@link IdRequestAction} requests.
 */
public class ResendConfirmationHandler extends UserRequest<IdRequestAction> {

    public ResendConfirmationHandler(RestClient client) {
        super(client);
    }

    @Override
    public void send(String url, String body, HashMap<String, String> headers, ResponseCallback<String, ApiException> callback) {
        // put is the UserRequest helper used for this handler, where UserGetHandler uses post.
        put(url, body, headers, callback);
    }

    @Override
    public Class<IdRequestAction> getRequestClass() {
        return IdRequestAction.class;
    }

    @Override
    public String getUrlFormat() {
        // %d is a java.util.Formatter integer conversion, so the value filled in must be integral;
        // 15 would give /api/users/15/action/resendConfirmationCode.
        return "/api/users/%d/action/resendConfirmationCode";
    }
}
