/*
 * Runs a request against a cloud node. execute takes the node from the provider, and executeOn
 * configures it first if needed. dispatch then fetches an access token for client nodes, except
 * for EmptyRequest. The request is finally handed to a RefreshTokenAuthenticator built from the
 * same lookup and provider. Any configuration or token failure goes to the caller's callback as an
 * ApiException, cast to the callback's error type.
 */
package com.ralmefen.ralmefen_id.communication.auth;

import com.ralmefen.command.Request2;
import com.ralmefen.command.RequestHandlerLookup;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.ValueProvider;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.ralmefen_id.communication.ClientCloudNode;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.ralmefen_id.communication.auth.request.EmptyRequest;

public class CloudAuthExecutor {
    private final RefreshTokenAuthenticator authenticator;
    private final ValueProvider provider;

    public CloudAuthExecutor(RequestHandlerLookup lookup, ValueProvider provider) {
        // The authenticator shares this executor's lookup and provider, so both see the same
        // handler registry.
        this.authenticator = new RefreshTokenAuthenticator(lookup, provider);
        this.provider = provider;
    }

    public <A extends Request2<R>, R, E, S> void execute(A request, ResponseCallback<R, E> callback) {
        // The provider's value is cast without a check; it must be a CloudNode, or executeOn
        // throws ClassCastException.
        executeOn(request, callback, (S) provider.getValue());
    }

    public <A extends Request2<R>, R, E, S> void executeOn(A request, ResponseCallback<R, E> callback, S target) {
        CloudNode node = ((CloudNode) target);
        // An unconfigured node delays dispatch until its configure callback reports success, so
        // the request never runs against an unconfigured node.
        if (node.isConfigured()) {
            dispatch(request, callback, node);
        } else {
            node.configure(new CloudNode.ConfigureCallback() {
                @Override
                public void onConfigured() {
                    dispatch(request, callback, node);
                }

                @Override
                public void onConfigureFailed(ApiException error) {
                    // This unchecked cast means callers must accept an ApiException as their error
                    // type E.
                    callback.onFailure((E) error);
                }
            });
        }
    }

    // Client nodes obtain an access token first, except for EmptyRequest
    private <A extends Request2<R>, R, E> void dispatch(final A request, final ResponseCallback<R, E> callback, final CloudNode node) {
        if (node instanceof ClientCloudNode && !(request instanceof EmptyRequest)) {
            ClientCloudNode baseNode = (ClientCloudNode) node;
            // This executor is passed into fetchAccessToken, and the request is sent only from the
            // success callback.
            baseNode.fetchAccessToken(this, new ResponseCallback<String, ApiException>() {
                @Override
                public void onSuccess(String value) {
                    handleToken(value);
                }

                @Override
                public void onFailure(ApiException error) {
                    handleFailure(error);
                }

                public void handleToken(String token) {
                    // The token string itself is not forwarded; the request is sent with the same
                    // node.
                    authenticator.executeSafely(request, node, callback);
                }

                public void handleFailure(ApiException failure) {
                    callback.onFailure((E) failure);
                }
            });

        } else {
            // Non-client nodes, and EmptyRequest on any node, go straight to the authenticator.
            authenticator.executeSafely(request, node, callback);
        }
    }
}
