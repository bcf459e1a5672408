/*
 * Handles CreateUserAction through the shared UserRequest flow and sends its request as a POST.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.dispatch.actions.CreateUserAction;
import com.ralmefen.dispatch.request.user.UserRequest;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

import java.util.HashMap;

public class PlainRequest extends UserRequest<CreateUserAction> {

    public PlainRequest(RestClient transport) {
        super(transport);
    }

    @Override
    public void send(String endpoint, String body, HashMap<String, String> headers, ResponseCallback<String, ApiException> callback) {
        // The endpoint, body, headers and callback go unchanged to the inherited post, so this
        // subclass chooses only the HTTP verb and the action type.
        post(endpoint, body, headers, callback);
    }

    @Override
    public Class<CreateUserAction> getRequestClass() {
        return CreateUserAction.class;
    }
}
