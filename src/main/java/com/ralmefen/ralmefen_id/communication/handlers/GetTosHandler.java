/*
 * Retrieves the current terms-of-service version from the node's /tos endpoint with postString and
 * parses the JSON reply into a VersionInfo for the caller. A reply that fails to parse is turned
 * into a NotFoundException, so the caller then sees only its failure callback.
 */
package com.ralmefen.ralmefen_id.communication.handlers;

import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.ralmefen_id.communication.DefaultHeaders;
import com.ralmefen.ralmefen_id.communication.account.VersionInfo;
import com.ralmefen.ralmefen_id.communication.auth.request.NoBodyRequest;

import org.json.JSONException;

public class GetTosHandler implements RequestHandler<NoBodyRequest, CloudNode, VersionInfo, ApiException>
{
    private String tosPath = "/tos";
    private RestClient http;

    public GetTosHandler(RestClient http)
    {
        this.http = http;
    }

    @Override
    public Class<NoBodyRequest> getRequestClass()
    {
        return NoBodyRequest.class;
    }

    @Override
    public void handle(NoBodyRequest request, CloudNode node, final ResponseCallback<VersionInfo, ApiException> callback)
    {
        // The request object carries nothing, so the URL depends only on the node, and the call
        // has no payload argument.
        http.postString(buildTosUrl(node), new ResponseCallback<String, ApiException>()
        {
            @Override
            public void onSuccess(String result)
            {
                // A JSONException from parsing is reported by calling this callback's own
                // onFailure with a NotFoundException whose message is "parsing error", which then
                // reaches the caller's onFailure.
                try {
                    VersionInfo versionInfo = new VersionInfo().parse(result);
                    callback.onSuccess(versionInfo);
                } catch (JSONException e) {
                    onFailure(new NotFoundException("parsing error"));
                }
            }

            @Override
            public void onFailure(ApiException exception)
            {
                callback.onFailure(exception);
            }
        }, null, new DefaultHeaders().buildHeaders(node.getCredentials()));
    }
    
    private String buildTosUrl(CloudNode node) {
    	return node.buildUrl(tosPath);
    }
}
