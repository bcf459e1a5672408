/*
 * Sends the UpdateUserRequest JSON to the node's /user endpoint through the client's
 * deleteWithPayload call, using headers built from the node's credentials. The raw reply string or
 * the error is relayed back to the caller.
 */
package com.ralmefen.ralmefen_id.communication.handlers;

import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.ralmefen_id.communication.DefaultHeaders;
import com.ralmefen.ralmefen_id.communication.auth.request.UpdateUserRequest;

public class UpdateUserHandler implements RequestHandler<UpdateUserRequest, CloudNode, String, ApiException>
{
	/**
	 * A relative path resolved by node.buildUrl; it is private, unlike the protected http field.
	 */
	private String userPath = "/user";
	protected RestClient http;

	public UpdateUserHandler(RestClient http)
	{
		this.http = http;
	}

	@Override
	public Class<UpdateUserRequest> getRequestClass()
	{
		return UpdateUserRequest.class;
	}

	@Override
	public void handle(UpdateUserRequest command, CloudNode node, final ResponseCallback<String, ApiException> callback)
	{
		// The response is forwarded to the caller's callback.
		http.deleteWithPayload(node.buildUrl(userPath), command.toJson(), new ResponseCallback<String, ApiException>()
		{
			// No parsing is done, so content is the unmodified body string the client delivered.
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
