package com.ralmefen.command.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * String request with the app's headers. A non-null body goes out as UTF-8 JSON; without one,
 * the params are sent form-encoded, as Volley does by default.
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {
    private final String body;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    public StringRequest(int method, String url, String body, Response.Listener<String> listener,
                         Response.ErrorListener errorListener, Map<String, String> params, Map<String, String> headers) {
        super(method, url, listener, errorListener);
        this.body = body;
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

    @Override
    public String getBodyContentType() {
        return body != null ? "application/json; charset=utf-8" : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (body == null) {
            return super.getBody();
        }
        try {
            return body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return body.getBytes();
        }
    }
}
