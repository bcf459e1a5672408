/*
 * Requests a client-credentials OAuth token from the node's ID service and hands the raw reply
 * string to the caller, authenticating with the consumer key and secret alone.
 */
package com.ralmefen.ralmefen_id.communication.handlers;

import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.ralmefen_id.communication.Credentials;
import com.ralmefen.ralmefen_id.communication.DefaultHeaders;
import com.ralmefen.ralmefen_id.communication.auth.request.EmptyRequest;

public class OauthTokenHandler  implements RequestHandler<EmptyRequest, CloudNode, String, ApiException>
{
    /**
     * The grant_type travels in the query string, and this path is resolved by buildIDUrl, not by
     * buildUrl as in the other handlers.
     */
    private String tokenPath = "/oauth/token?grant_type=client_credentials";
    private RestClient http;

    public OauthTokenHandler(RestClient http)
    {
        this.http = http;
    }

    @Override
    public Class<EmptyRequest> getRequestClass()
    {
        return EmptyRequest.class;
    }

    @Override
    public void handle(EmptyRequest command, CloudNode node, final ResponseCallback<String, ApiException> callback)
    {
        // The PUT carries no payload. Its headers are built from a new Credentials made only from
        // the node credentials' consumer key and secret, so the rest of those credentials never
        // reaches buildHeaders.
        http.putWithPayload(node.buildIDUrl(tokenPath), null, new ResponseCallback<String, ApiException>()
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

        }, null, new DefaultHeaders().buildHeaders(new Credentials(node.getCredentials().getConsumerKey(), node.getCredentials().getConsumerSecret())));
    }
}
