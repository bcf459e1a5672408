package com.ralmefen.command.network.request;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Image request with the app's headers, so camera and proxied images can be authorized.
 */
public class BitmapRequest extends ImageRequest {
    private final Map<String, String> params;
    private final Map<String, String> headers;

    public BitmapRequest(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, Bitmap.Config config,
                         Response.Listener<Bitmap> listener, Response.ErrorListener errorListener,
                         Map<String, String> params, Map<String, String> headers) {
        super(url, listener, maxWidth, maxHeight, scaleType, config, errorListener);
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
