/*
 * Wraps the base dispatch so that a failed request gets one retry after a token refresh. Only an
 * ApiException on a CloudNode target is looked at. A refresh starts only when that error is a
 * ValidationException and the node holds a refresh token; any other failure passes through
 * unchanged. Successes always pass straight to the caller. When the refresh fails, the caller
 * receives the refresh error, not the original one.
 */
package com.ralmefen.ralmefen_id.communication.auth;

import com.ralmefen.command.Request2;
import com.ralmefen.command.RequestException;
import com.ralmefen.command.RequestHandlerLookup;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.ValueProvider;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.ValidationException;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.logging.Logger;

public class RefreshTokenAuthenticator extends AuthenticatorBase {

    public RefreshTokenAuthenticator(RequestHandlerLookup lookup, ValueProvider provider) {
        super(lookup, provider);
    }

    @Override
    protected <A extends Request2<R>, S, R, E> void dispatch(final A request, final S target, final ResponseCallback<R, E> callback) throws RequestException {
        // The caller's callback is wrapped here so that a failure can be caught before it reaches
        // the caller.
        super.dispatch(request, target, new ResponseCallback<R, E>() {
            @Override
            public void onSuccess(R value) {
                callback.onSuccess(value);
            }

            @Override
            public void onFailure(E error) {
                // Both type checks are needed because the retry path casts the error to
                // ApiException and the target to CloudNode.
                if (error instanceof ApiException && target instanceof CloudNode) {
                    retryWithRefreshToken(request, (CloudNode) target, callback, (ApiException) error);
                } else {
                    callback.onFailure(error);
                }
            }
        });
    }

    protected <A extends Request2<R>, R, E> void retryWithRefreshToken(final A request,
                                                                       final CloudNode cloudNode,
                                                                       final ResponseCallback<R, E> callback,
                                                                       ApiException error) {
        // For example, a ValidationException on a node whose refresh token is null skips the
        // refresh and forwards that original error.
        if (canRefresh(error, cloudNode)) {
            Logger.logCloudApi("getTokenUsingRefreshToken");
            cloudNode.updateToken(new ResponseCallback<String, ApiException>() {
                @Override
                public void onSuccess(String value) {
                    handleToken(value);
                }

                @Override
                public void onFailure(ApiException error) {
                    handleFailure(error);
                }

                // After updateToken succeeds, the same request is run again against the same node,
                // once: it goes straight to the handler, so a second failure reaches the caller
                // instead of refreshing again.
                public void handleToken(String token) {
                    try {
                        RefreshTokenAuthenticator.super.dispatch(request, cloudNode, callback);
                    } catch (RequestException e) {
                        e.printStackTrace();
                    }
                }

                public void handleFailure(ApiException failure) {
                    // The caller gets the refresh error here, not the error that caused the
                    // refresh.
                    callback.onFailure((E) failure);
                }
            });
        } else {
            callback.onFailure((E) error);
        }
    }

    private boolean canRefresh(ApiException error, CloudNode node) {
        // Both conditions must hold: other ApiException types never refresh, and a node without a
        // refresh token cannot refresh.
        return (error instanceof ValidationException) && node.getRefreshToken() != null;
    }
}
