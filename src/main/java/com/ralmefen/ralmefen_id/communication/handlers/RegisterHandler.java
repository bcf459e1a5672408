/*
 * Creates an account by sending the AccountRequest JSON to the node's /users endpoint as a PUT and
 * parsing the reply into the account-package UserInfo. That class is a different type from the
 * model UserInfo that GetUserHandler returns.
 */
package com.ralmefen.ralmefen_id.communication.handlers;

import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.ralmefen_id.communication.DefaultHeaders;
import com.ralmefen.ralmefen_id.communication.account.UserInfo;
import com.ralmefen.ralmefen_id.communication.auth.request.AccountRequest;

import org.json.JSONException;

public class RegisterHandler implements RequestHandler<AccountRequest, CloudNode, UserInfo, ApiException>
{
	protected RestClient http;

	public RegisterHandler(RestClient http)
	{
		this.http = http;
	}

	@Override
	public Class getRequestClass() {
		return AccountRequest.class;
	}

	@Override
	public void handle(AccountRequest command, CloudNode node, final ResponseCallback<UserInfo, ApiException> callback) {
		http.putWithPayload(node.buildUrl("/users"), command.toJson(), new ResponseCallback<String, ApiException>() {
			@Override
			public void onSuccess(String content) {
				// A JSONException from parsing becomes a NotFoundException("parsing error") that
				// goes through this callback's onFailure, so the caller receives it as an ordinary
				// failure.
				try {
					callback.onSuccess(new UserInfo().parse(content));
				} catch (JSONException e) {
					onFailure(new NotFoundException("parsing error"));
				}
			}

			@Override
			public void onFailure(ApiException exception) {
				callback.onFailure(exception);
			}
		}, null, new DefaultHeaders().buildHeaders(node.getCredentials()));
	}
}
