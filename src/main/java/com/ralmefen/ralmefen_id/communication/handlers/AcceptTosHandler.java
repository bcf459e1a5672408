/*
 * Posts a user's terms-of-service acceptance to the cloud node, putting the encoded username in
 * the path and passing the server's raw reply string back to the caller.
 */
package com.ralmefen.ralmefen_id.communication.handlers;

import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.ralmefen_id.communication.DefaultHeaders;
import com.ralmefen.ralmefen_id.communication.auth.request.LoginRequest;

public class AcceptTosHandler implements RequestHandler<LoginRequest, CloudNode, String, ApiException>
{
    protected RestClient http;

	public AcceptTosHandler(RestClient http)
	{
		this.http = http;
	}

	@Override
	public Class getRequestClass()
	{
		return LoginRequest.class;
	}

	@Override
	public void handle(LoginRequest command, CloudNode node, final ResponseCallback<String, ApiException> callback)
	{
		// The username is URL-encoded and any '+' the encoder emits becomes '%20', so "test user"
		// that encodes to "test+user" is sent as "test%20user". The body is the LoginRequest JSON
		// and the headers come from the node's credentials.
		http.postWithPayload(node.buildUrl(String.format("/users/%s/tos", new DefaultHeaders().urlEncode(command.getUsername()).replace("+", "%20"))), command.toJson(), new ResponseCallback<String, ApiException>() {
			@Override
			public void onSuccess(String content) {
				callback.onSuccess(content);
			}

			@Override
			public void onFailure(ApiException exception) {
				callback.onFailure(exception);
			}
		}, null, new DefaultHeaders().buildHeaders(node.getCredentials()));
	}
}
