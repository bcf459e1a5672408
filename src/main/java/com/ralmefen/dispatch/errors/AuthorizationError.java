/*
 * ApiException for failed authorization; getStatusCode returns a string resource id for the error
 * message rather than an HTTP status.
 */
package com.ralmefen.dispatch.errors;

import com.ralmefen.backend.R;
import com.ralmefen.command.listeners.ApiException;

/**
 * For failed authorization.
 */
public class AuthorizationError extends ApiException {

    public AuthorizationError(String s) {
        super(s);
    }

    @Override
    public int getStatusCode() {
        return R.string.api_authorization_error;
    }
}
