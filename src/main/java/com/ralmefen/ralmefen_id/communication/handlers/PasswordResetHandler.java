/*
 * Starts a password reset by sending the EmailRequest's JSON to the node's /password-reset
 * endpoint as a PUT with the node's credential headers.
 */
package com.ralmefen.ralmefen_id.communication.handlers;

import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.ralmefen_id.communication.DefaultHeaders;
import com.ralmefen.ralmefen_id.communication.auth.request.EmailRequest;

public class PasswordResetHandler  implements RequestHandler<EmailRequest, CloudNode, String, ApiException> {
    private String passwordResetPath = "/password-reset";
    private RestClient http;

    public PasswordResetHandler(RestClient http)
    {
        this.http = http;
    }

    @Override
    public Class<EmailRequest> getRequestClass()
    {
        return EmailRequest.class;
    }

    @Override
    public void handle(EmailRequest command, CloudNode node, final ResponseCallback<String, ApiException> callback)
    {
        // The caller's callback goes to the HTTP client unwrapped, so the raw reply string is the
        // result and errors arrive unchanged.
        http.putWithPayload(node.buildUrl(passwordResetPath), command.toJson(), callback, null, new DefaultHeaders().buildHeaders(node.getCredentials()));
    }
}
