/*
 * Handles ConfirmUserAction through the shared UserRequest flow and sends its request as a POST,
 * the same way the user-creation handler does.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.dispatch.actions.ConfirmUserAction;
import com.ralmefen.dispatch.request.user.UserRequest;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

import java.util.HashMap;

public class PlainRequestAlt extends UserRequest<ConfirmUserAction> {

    public PlainRequestAlt(RestClient transport) {
        super(transport);
    }

    @Override
    public void send(String endpoint, String body, HashMap<String, String> headers, ResponseCallback<String, ApiException> callback) {
        // All four arguments go unchanged to the inherited post; nothing here alters the body or
        // the headers.
        post(endpoint, body, headers, callback);
    }

    @Override
    public Class<ConfirmUserAction> getRequestClass() {
        return ConfirmUserAction.class;
    }
}
