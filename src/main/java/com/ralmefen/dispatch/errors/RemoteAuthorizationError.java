package com.ralmefen.dispatch.errors;

import com.ralmefen.backend.R.StringRes;

/**
 * This is used with remote connection.
 */
public class RemoteAuthorizationError extends AuthorizationError {

    public RemoteAuthorizationError(String s) {
        super(s);
    }

    /**
     * Overrides the parent resource id so remote login failures show their own message.
     */
    @Override
    public int getStatusCode() {
        return StringRes.api_remote_authorization_error;
    }
}
