package com.ralmefen.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.ralmefen.command.RequestRegistry;
import com.ralmefen.command.RequestTag;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.HttpMethod;
import com.ralmefen.j.http.RequestSettings;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.network.request.BitmapRequest;
import com.ralmefen.command.network.request.FutureStringRequest;
import com.ralmefen.command.network.request.MethodStringRequest;
import com.ralmefen.command.network.request.StreamRequest;
import com.ralmefen.command.network.request.StringRequest;
import com.ralmefen.commons.FormData;
import com.ralmefen.logging.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Implements RestClient on Volley queues. Callback methods return at once and report through
 * Volley's listeners. The future-based methods block the calling thread until a response, an error
 * or their own wait limit.
 */
public class VolleyHttpClient implements RestClient {

    private final VolleyRequestManager requestManager;
    private VolleyErrorTranslator errorTranslator = new VolleyErrorTranslator();
    /**
     * Holds only the most recently started download, so cancelAll can cancel that one and no
     * earlier download.
     */
    private StreamRequest streamRequest;
    // Keys (url + size) of image requests in progress, used to skip duplicate requests
    private List<String> inFlightKeys = new ArrayList<>();
    private RequestSettings config;


    public VolleyHttpClient(RequestSettings config, Context context) {
        this.config = config;
        this.requestManager = new VolleyRequestManager(context);
    }

    public VolleyHttpClient(RequestSettings config, Context context, RequestTag requestTag) {
        this.config = config;
        this.requestManager = new VolleyRequestManager(context);
        RequestRegistry.getInstance().register(requestTag);
    }


    @Override
    public void requestString(String url, final ResponseCallback<String, ApiException> callback, Map<String, String> params,
                              Map<String, String> headers) {
        sendRequest(url, null, Request.Method.GET, callback, config.getReadTimeout(), params, headers);
    }

    /**
     * Shared path for the asynchronous string requests. Each call leads to exactly one of
     * onSuccess or onFailure, once Volley delivers the result.
     */
    private void sendRequest(String url, String body, Integer httpMethod, final ResponseCallback<String, ApiException> callback,
                             int timeout, Map<String, String> params, Map<String, String> headers) {

        Logger.logApi("REQUEST BODY: " + body);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(errorTranslator.translateError(error));
            }
        };

        StringRequest request = new StringRequest(httpMethod, url, body, listener, errorListener, params, headers);
        // Zero retries and a zero backoff multiplier mean a single attempt. A timeout reaches the
        // error listener after `timeout` ms.
        request.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 0));

        requestManager.getMainQueue().add(request);
    }

    @Override
    public void postWithPayload(String url, String body, final ResponseCallback<String, ApiException> callback,
                                Map<String, String> params, Map<String, String> headers) {
        Logger.logApi("PUT\n" + url + "\nbody: " + body);
        sendRequest(url, body, Request.Method.PUT, callback, config.getReadTimeout(), params, headers);
    }

    @Override
    public void putWithPayload(String url, String body, final ResponseCallback<String, ApiException> callback,
                               Map<String, String> params, Map<String, String> headers) {
        sendRequest(url, body, Request.Method.POST, callback, config.getReadTimeout(), params, headers);
    }

    @Override
    public void deleteWithPayload(String url, String body, final ResponseCallback<String, ApiException> callback,
                                  Map<String, String> params, Map<String, String> headers) {
        sendRequest(url, body, Request.Method.PATCH, callback, config.getReadTimeout(), params, headers);
    }

    @Override
    public void downloadStream(String url, Map<String, String> params, Map<String, String> headers,
                               final ResponseCallback<InputStream, ApiException> callback) {

        streamRequest = new StreamRequest(Request.Method.GET, url, new Response.Listener<InputStream>() {
            @Override
            public void onResponse(InputStream response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(errorTranslator.translateError(error));
            }
        }, params, headers);

        streamRequest.setRetryPolicy(new DefaultRetryPolicy(config.getReadTimeout(), 0, 0));
        requestManager.getStreamQueue().add(streamRequest);
    }

    /**
     * Stream requests made before the last one, and all string and image requests, keep running.
     */
    @Override
    public void cancelAll() {
        if (streamRequest != null) {
            streamRequest.cancel();
        }
    }

    /**
     * The caller's timeoutMs replaces the configured read timeout. The request is still sent only
     * once, because sendRequest sets zero retries.
     */
    @Override
    public void requestWithRetries(String url, int timeoutMs, final ResponseCallback<String, ApiException> callback,
                                   Map<String, String> params, Map<String, String> headers) {
        sendRequest(url, null, Request.Method.GET, callback, timeoutMs, params, headers);
    }

    @Override
    public void postString(String url, final ResponseCallback<String, ApiException> callback, Map<String, String> params,
                           Map<String, String> headers) {
        sendRequest(url, null, Request.Method.GET, callback, config.getReadTimeout(), params, headers);
    }

    @Override
    public void requestWithPayload(String url, String payload, ResponseCallback<String, ApiException> callback,
                                   Map<String, String> params, Map<String, String> headers) {
        executeSync(Request.Method.GET, url, payload, callback, params, headers);
    }

    /**
     * The future serves as both listener and error listener. awaitResult then blocks the caller
     * until one of them fires.
     */
    private void executeSync(int httpMethod, String url, String body, ResponseCallback<String, ApiException> callback,
                             Map<String, String> params, Map<String, String> headers) {
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(httpMethod, url, body, future, future, params, headers);
        request.setTag(config.getRequestTag());
        request.setRetryPolicy(new DefaultRetryPolicy(config.getReadTimeout(), 0, 0));
        requestManager.addToMainQueue(request);

        // Waits 500 ms past the request timeout, so Volley's own TimeoutError usually arrives
        // first through ExecutionException. For example, a 10000 ms read timeout gives a 10500 ms
        // wait.
        awaitResult(config.getReadTimeout() + 500, future, callback);
    }

    /**
     * Calls exactly one callback method on the calling thread. ExecutionException wraps the
     * VolleyError, so its cause is translated to keep the status code and the response body.
     */
    private void awaitResult(int timeoutMs, RequestFuture<String> future, ResponseCallback<String, ApiException> callback) {
        try {
            callback.onSuccess(future.get(timeoutMs, TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            callback.onFailure(new ApiException("Volley future interrupted exception"));
        } catch (ExecutionException e) {
            callback.onFailure(errorTranslator.translateError(e.getCause()));
        } catch (TimeoutException e) {
            callback.onFailure(new ApiException("Volley future timeout error"));
        }
    }

    @Override
    public void putString(String url, final ResponseCallback<String, ApiException> callback, Map<String, String> params,
                          Map<String, String> headers) {
        RequestFuture<String> future = RequestFuture.newFuture();
        FutureStringRequest request = new FutureStringRequest(Request.Method.GET, url, future, future, params, headers);
        request.setRetryPolicy(new DefaultRetryPolicy(config.getLongTimeout(), 0, 0));
        requestManager.addToStreamQueue(request);

        // Blocks for up to the long timeout plus 500 ms.
        awaitResult(config.getLongTimeout() + 500, future, callback);
    }

    @Override
    public void requestWithBody(HttpMethod method, String url, String payload, ResponseCallback<String, ApiException> callback,
                        Map<String, String> params, Map<String, String> headers) {
        RequestFuture<String> future = RequestFuture.newFuture();
        MethodStringRequest request = new MethodStringRequest(toVolleyMethod(method), payload, future, future, params, headers);
        request.setTag(url);
        request.setRetryPolicy(new DefaultRetryPolicy(config.getReadTimeout(), 0, 0));
        requestManager.addToMainQueue(request);

        awaitResult(config.getReadTimeout() + 500, future, callback);
    }

    /**
     * Any value other than POST, PUT or DELETE becomes GET. A null method throws
     * NullPointerException at the switch.
     */
    private int toVolleyMethod(HttpMethod method) {
        switch (method) {
            case POST:
                return Request.Method.POST;
            case PUT:
                return Request.Method.PUT;
            case DELETE:
                return Request.Method.DELETE;
        }
        return Request.Method.GET;
    }

    @Override
    public void request(HttpMethod method, String url, final ResponseCallback<String, ApiException> callback, Map<String, String> params,
                        Map<String, String> headers) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(errorTranslator.translateError(error));
            }
        };

        Logger.logApi("xWWWForm params:\n" + new FormData(params));
        MethodStringRequest request = new MethodStringRequest(toVolleyMethod(method), url, listener, errorListener, params, headers);
        request.setRetryPolicy(new DefaultRetryPolicy(config.getReadTimeout(), 0, 0));

        requestManager.getMainQueue().add(request);
    }

    @Override
    public void loadImage(String url, Map<String, String> params, Map<String, String> headers,
                          Integer maxSize, String tag, ResponseCallback<Bitmap, ApiException> callback) {
        // The size is appended to the URL, so one URL at two sizes loads as two requests. For
        // example, "a.png" with 64 gives "a.png64", and a null size gives "a.pngnull".
        String cacheKey = url + maxSize;

        // If an identical key is already in flight, the call returns without invoking the callback
        // at all.
        if (!inFlightKeys.contains(cacheKey)) {
            inFlightKeys.add(cacheKey);

            RequestFuture<Bitmap> future = RequestFuture.newFuture();
            enqueueImageRequest(url, params, headers, maxSize, tag, future, future);

            try {
                // onSuccess runs inside the try, so an exception thrown by the callback is also
                // reported through onFailure. The future itself is translated unwrapped, as an
                // ExecutionException.
                callback.onSuccess(future.get(config.getTimeout() + 500, TimeUnit.MILLISECONDS));
            } catch (Exception e) {
                inFlightKeys.remove(cacheKey);
                callback.onFailure(errorTranslator.translateError(e));
            }

            // Removing a key that is already gone has no effect, so the second removal after a
            // failure is harmless.
            inFlightKeys.remove(cacheKey);
        }
    }


    /**
     * Protected, so a subclass can replace how image requests are enqueued. maxSize is used as
     * both the width limit and the height limit.
     */
    protected void enqueueImageRequest(String url, Map<String, String> params, Map<String, String> headers, Integer maxSize, String tag,
                                       Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
        BitmapRequest bitmapRequest = new BitmapRequest(url, maxSize, maxSize, ImageView.ScaleType.CENTER_INSIDE,
                Bitmap.Config.ARGB_8888, listener, errorListener, params, headers);
        bitmapRequest.setRetryPolicy(new DefaultRetryPolicy(config.getTimeout(), 0, 0));

        // The tag lets queued image requests be cancelled as a group through the queue.
        bitmapRequest.setTag(tag);
        requestManager.addToMainQueue(bitmapRequest);
    }

    /**
     * Non-blocking variant. The key stays reserved until Volley delivers a bitmap or an error, and
     * every duplicate call before then is dropped without a callback.
     */
    @Override
    public void loadImageCached(String url, Map<String, String> params, Map<String, String> headers, Integer maxSize, String tag,
                                final ResponseCallback<Bitmap, ApiException> callback) {
        final String cacheKey = url + maxSize;

        if (!inFlightKeys.contains(cacheKey)) {
            inFlightKeys.add(cacheKey);

            enqueueImageRequest(url, params, headers, maxSize, tag, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    callback.onSuccess(response);
                    inFlightKeys.remove(cacheKey);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The key is released before the failure callback runs, so that callback can
                    // retry the same image.
                    inFlightKeys.remove(cacheKey);
                    callback.onFailure(errorTranslator.translateError(error));
                }
            });
        }
    }

    @Override
    public void deleteString(String url, ResponseCallback<String, ApiException> callback, Map<String, String> params,
                             Map<String, String> headers) {
        sendRequest(url, null, Request.Method.DELETE, callback, config.getReadTimeout(), params, headers);
    }

}
