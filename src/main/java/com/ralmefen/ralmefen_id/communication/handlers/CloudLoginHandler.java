/*
 * Logs in by storing the request's login and password on the shared cloud node, then asking that
 * node for an access token whose result goes to the caller.
 */
package com.ralmefen.ralmefen_id.communication.handlers;

import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.ralmefen_id.communication.auth.request.CloudLoginRequest;

public class CloudLoginHandler
        implements RequestHandler<CloudLoginRequest, CloudNode, String, ApiException>
{

    protected RestClient http;

    public CloudLoginHandler(RestClient http)
    {
        this.http = http;
    }

    @Override
    public Class<CloudLoginRequest> getRequestClass()
    {
        return CloudLoginRequest.class;
    }

    @Override
    public void handle(CloudLoginRequest request, CloudNode node, ResponseCallback<String, ApiException> callback)
    {
    	// Both setters run before getAccessToken, so the node already holds the new login and
    	// password when the token is requested; they are stored on the node rather than passed to
    	// the token call.
    	node.setCloudLogin(request.getLogin());
    	node.setCloudPassword(request.getPassword());
    	node.getAccessToken(callback);
    }
}
