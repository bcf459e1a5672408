package com.ralmefen.command.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * String request for the blocking calls, whose listeners are a RequestFuture. The params are sent
 * as Volley's form-encoded body.
 */
public class FutureStringRequest extends com.android.volley.toolbox.StringRequest {
    private final Map<String, String> params;
    private final Map<String, String> headers;

    public FutureStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                               Map<String, String> params, Map<String, String> headers) {
        super(method, url, listener, errorListener);
        this.params = params;
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : new HashMap<String, String>();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }
}
