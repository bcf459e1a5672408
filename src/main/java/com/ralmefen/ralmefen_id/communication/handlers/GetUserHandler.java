/*
 * Fetches user data from the node's /user endpoint with postString and the node's credential
 * headers, then maps the JSON reply onto the model UserInfo class through the shared Gson
 * instance.
 */
package com.ralmefen.ralmefen_id.communication.handlers;

import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.ralmefen_id.model.UserInfo;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.ralmefen_id.communication.DefaultHeaders;
import com.ralmefen.ralmefen_id.communication.auth.request.EmptyBodyRequest;

public class GetUserHandler implements RequestHandler<EmptyBodyRequest, CloudNode, UserInfo, ApiException>
{
    protected RestClient http;

    public GetUserHandler(RestClient http)
    {
        this.http = http;
    }

    @Override
    public Class<EmptyBodyRequest> getRequestClass() {
        return EmptyBodyRequest.class;
    }

    @Override
    public void handle(EmptyBodyRequest command, CloudNode node, final ResponseCallback<UserInfo, ApiException> callback) {

        http.postString(node.buildUrl("/user"), new ResponseCallback<String, ApiException>() {

                    @Override
                    public void onSuccess(String content)
                    {
                        // Nothing is caught here. Malformed JSON makes Gson throw
                        // JsonSyntaxException out of onSuccess instead of reaching onFailure, and
                        // an empty body makes fromJson return null, which is passed on as the
                        // result.
                        UserInfo result = GsonProvider.getGson().fromJson(content, UserInfo.class);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(ApiException exception)
                    {
                        callback.onFailure(exception);
                    }
                }, null,new DefaultHeaders().buildHeaders(node.getCredentials()));
    }
}
