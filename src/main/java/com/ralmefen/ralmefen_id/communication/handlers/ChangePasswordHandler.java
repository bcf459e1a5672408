/*
 * Sends a password change to the node's /user/password endpoint as a PUT with the request's JSON
 * body, and hands the caller's callback straight to the HTTP client.
 */
package com.ralmefen.ralmefen_id.communication.handlers;

import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.ralmefen_id.communication.DefaultHeaders;
import com.ralmefen.ralmefen_id.communication.auth.request.ChangePasswordRequest;

public class ChangePasswordHandler
        implements RequestHandler<ChangePasswordRequest, CloudNode, String, ApiException>
{
	/**
	 * A relative path that node.buildUrl turns into the full address; it is protected, so a
	 * subclass can point it elsewhere.
	 */
	protected String passwordPath = "/user/password";

	protected RestClient http;

	public ChangePasswordHandler(RestClient http)
	{
		this.http = http;
	}

	@Override
	public Class<ChangePasswordRequest> getRequestClass()
	{
		return ChangePasswordRequest.class;
	}

	@Override
	public void handle(ChangePasswordRequest request, CloudNode node, ResponseCallback<String, ApiException> callback)
	{
		// No wrapping callback is used, so success and failure reach the caller exactly as the
		// client reports them.
		http.putWithPayload(node.buildUrl(passwordPath), request.toJson(), callback, null, new DefaultHeaders().buildHeaders(node.getCredentials()));
	}
}
