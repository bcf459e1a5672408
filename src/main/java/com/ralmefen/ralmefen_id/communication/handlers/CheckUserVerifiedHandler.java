/*
 * Asks the node whether the user identified by a token is verified. It sends a PUT with no body to
 * /users/<token>/verified and forwards the raw reply string or the error to the caller.
 */
package com.ralmefen.ralmefen_id.communication.handlers;

import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.ralmefen_id.communication.DefaultHeaders;
import com.ralmefen.ralmefen_id.communication.auth.request.TokenRequest;

public class CheckUserVerifiedHandler implements RequestHandler<TokenRequest, CloudNode, String, ApiException> {
    private String usersPath = "/users/";
    private String verifiedPath = "/verified";
    private RestClient http;

    public CheckUserVerifiedHandler(RestClient http)
    {
        this.http = http;
    }

    @Override
    public Class<TokenRequest> getRequestClass()
    {
        return TokenRequest.class;
    }

    @Override
    public void handle(TokenRequest command, CloudNode node, final ResponseCallback<String, ApiException> callback)
    {
        // With a null payload the request carries only the path and the credential headers; the
        // anonymous callback just relays both outcomes.
        http.putWithPayload(node.buildUrl(buildVerifiedUrl(command)), null, new ResponseCallback<String, ApiException>()
        {
            @Override
            public void onSuccess(String result)
            {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(ApiException exception)
            {
                callback.onFailure(exception);
            }
        }, null, new DefaultHeaders().buildHeaders(node.getCredentials()));
    }
    
    /**
     * Joins the pieces without encoding, so token "abc" gives "/users/abc/verified", which handle
     * then passes to node.buildUrl.
     */
    private String buildVerifiedUrl(TokenRequest command) {
    	return usersPath + command.getToken() + verifiedPath;
    }
}
