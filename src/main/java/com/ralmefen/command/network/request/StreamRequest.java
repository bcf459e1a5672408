package com.ralmefen.command.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Request whose reply body is handed on as an InputStream. After cancel the listener hears
 * nothing.
 */
public class StreamRequest extends Request<InputStream> {
    private Response.Listener<InputStream> listener;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private InputStream stream;

    public StreamRequest(int method, String url, Response.Listener<InputStream> listener, Response.ErrorListener errorListener,
                         Map<String, String> params, Map<String, String> headers) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
        this.headers = headers;
        setShouldCache(false);
    }

    /**
     * The open body of the answer, handed on by the network (HttpNetwork) instead of reading it.
     */
    public void setStream(InputStream stream) {
        this.stream = stream;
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
    protected Response<InputStream> parseNetworkResponse(NetworkResponse response) {
        InputStream body = stream != null ? stream : new ByteArrayInputStream(response.data);
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(InputStream response) {
        Response.Listener<InputStream> current;
        synchronized (this) {
            current = listener;
        }
        if (current != null) {
            current.onResponse(response);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (this) {
            listener = null;
        }
    }
}
