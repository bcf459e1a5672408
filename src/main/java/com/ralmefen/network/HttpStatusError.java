package com.ralmefen.network;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * A non-2xx answer other than the authorization codes of HttpAuthError; the response, and so its
 * body, stays attached.
 */
public class HttpStatusError extends VolleyError {

    public HttpStatusError(NetworkResponse response) {
        super(response);
    }

    public int getStatusCode() {
        return networkResponse.statusCode;
    }
}
