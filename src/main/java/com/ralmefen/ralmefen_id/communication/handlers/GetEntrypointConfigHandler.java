/*
 * Fetches the entrypoint configuration that describes the cloud servers. It picks a staging or
 * production URL from the request flag, posts to it with headers built from the given provider's
 * credentials, and parses the reply together with the injected CloudEntrypointConfig into a
 * CloudServersConfig. Unlike the node-based handlers, it takes a CredentialsProvider, so the
 * address is built here instead of by a node.
 */
package com.ralmefen.ralmefen_id.communication.handlers;

import com.ralmefen.command.CredentialsProvider;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.ralmefen_id.model.CloudEntrypointConfig;
import com.ralmefen.ralmefen_id.communication.CloudServersConfig;
import com.ralmefen.ralmefen_id.communication.DefaultHeaders;
import com.ralmefen.ralmefen_id.communication.auth.request.ToggleRequest;
import com.ralmefen.ralmefen_id.communication.entrypoint.EntryPointParser;
import com.ralmefen.logging.Logger;

public class GetEntrypointConfigHandler implements RequestHandler<ToggleRequest, CredentialsProvider, CloudServersConfig, ApiException> {
    private RestClient http;
    /**
     * Passed to EntryPointParser along with every successful reply, so the parsed result depends
     * on both.
     */
    private CloudEntrypointConfig settings;

    public GetEntrypointConfigHandler(RestClient http, CloudEntrypointConfig settings)
    {
        this.http = http;
        this.settings = settings;
    }

    @Override
    public Class<ToggleRequest> getRequestClass()
    {
        return ToggleRequest.class;
    }

    @Override
    public void handle(ToggleRequest request, CredentialsProvider node, final ResponseCallback<CloudServersConfig, ApiException> callback)
    {
        http.postString(buildEntrypointUrl(request), new ResponseCallback<String, ApiException>()
        {
            @Override
            public void onSuccess(String result)
            {
                // The whole response body is logged at error level on every success, before
                // parsing.
                Logger.e("success: " + result);
                // No exception is caught around the parse, so anything the parser throws leaves
                // onSuccess instead of reaching the caller's onFailure.
                CloudServersConfig cloudServersConfig = new EntryPointParser().parse(result, settings);
                callback.onSuccess(cloudServersConfig);
            }

            @Override
            public void onFailure(ApiException exception)
            {
                // Logs the response body, the error message and the cause, then forwards the
                // exception unchanged.
                Logger.e("GetEntrypointConfigActionHandler fail: " + exception.getResponseBody() + " " + exception.getErrorMessage() + " " + exception.getCause());
                callback.onFailure(exception);
            }
        }, null, new DefaultHeaders().buildHeaders(node.getCredentials()));
    }
    
    // The request flag selects the staging environment instead of production.
    private String buildEntrypointUrl(ToggleRequest request) {
    	// The base comes from the system property ralmefen.cloud.entrypoint when it is set,
    	// otherwise from the built-in default. With base B, the flag on gives B + "/staging/app"
    	// and the flag off gives B + "/production/app".
    	return System.getProperty("ralmefen.cloud.entrypoint", "https://entrypoint.cloud.example") + (request.isEnabled() ? "/staging" : "/production") + "/app";
    }
}
