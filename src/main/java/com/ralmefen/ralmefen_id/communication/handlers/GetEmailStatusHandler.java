/*
 * Looks up the verification status of an email address. The value is URL-encoded into an
 * /emails/<value>/ path and sent with postString, and the JSON reply is parsed into a
 * UserEmailVerification before it reaches the caller. A reply that fails to parse is reported
 * through the same failure callback as a transport error.
 */
package com.ralmefen.ralmefen_id.communication.handlers;

import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.ralmefen_id.communication.DefaultHeaders;
import com.ralmefen.ralmefen_id.communication.account.UserEmailVerification;
import com.ralmefen.ralmefen_id.communication.auth.request.ValueRequest;

import org.json.JSONException;

public class GetEmailStatusHandler implements RequestHandler<ValueRequest, CloudNode, UserEmailVerification, ApiException> {
	private String emailsPath = "/emails/";
	private RestClient http;

    public GetEmailStatusHandler(RestClient http)
    {
        this.http = http;
    }

	@Override
	public Class<ValueRequest> getRequestClass() {
		return ValueRequest.class;
	}

	@Override
	public void handle(ValueRequest request, CloudNode node, final ResponseCallback<UserEmailVerification, ApiException> callback) {
		http.postString(buildEmailsUrl(request, node), new ResponseCallback<String, ApiException>()
        {
            @Override
            public void onSuccess(String result)
            {
            	// Only a JSONException from parsing is caught. It becomes a NotFoundException with
            	// the message "parsing error" and goes through this callback's own onFailure,
            	// which forwards it to the caller.
            	try {					
					UserEmailVerification emailVerification = new UserEmailVerification().parse(result);
					callback.onSuccess(emailVerification);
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
	
	/**
	 * The path is "/emails/" plus the encoded value plus a trailing "/", and node.buildUrl turns
	 * it into the full address; without the encoding, a value containing '/' or spaces would
	 * change the path.
	 */
	private String buildEmailsUrl(ValueRequest request, CloudNode node) {
		return node.buildUrl(emailsPath + new DefaultHeaders().urlEncode(request.getValue()) + "/");
	}
}
