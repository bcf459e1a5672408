/*
 * AuthorizationError for the remote connection that returns its own string resource id; code
 * catching AuthorizationError also catches this.
 */
package com.ralmefen.dispatch.errors;

import com.ralmefen.backend.R;

/**
 * This is used with remote connection.
 */
public class RemoteAuthorizationError extends AuthorizationError {

    public RemoteAuthorizationError(String s) {
        super(s);
    }

    @Override
    public int getStatusCode() {
        return R.string.api_remote_authorization_error;
    }
}
