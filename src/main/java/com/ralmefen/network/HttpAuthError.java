package com.ralmefen.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;

/**
 * An authorization answer (400, 401, 403 or 407) with the status line's code and reason phrase,
 * which VolleyErrorTranslator reads to tell a refused grant, a not accepted ToS, a wrong password
 * and an expired token apart.
 */
public class HttpAuthError extends AuthFailureError {
    private final String reasonPhrase;

    public HttpAuthError(NetworkResponse response, String reasonPhrase) {
        super(response);
        this.reasonPhrase = reasonPhrase;
    }

    public int getStatusCode() {
        return networkResponse.statusCode;
    }

    /**
     * Null when the stack could not read the status line.
     */
    public String getReasonPhrase() {
        return reasonPhrase;
    }
}
