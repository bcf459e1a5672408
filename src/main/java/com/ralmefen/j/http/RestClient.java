/*
 * Contract for an HTTP client whose every method returns void and hands its outcome to a
 * ResponseCallback, with ApiException as the error type. Text calls yield a String, downloadStream
 * an InputStream, and the two image loaders a Bitmap. Each call takes separate header and
 * parameter maps. The verb comes from an HttpMethod argument in request and requestWithBody, and
 * from the method name in the others.
 */
package com.ralmefen.j.http;

import android.graphics.Bitmap;

import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

import java.io.InputStream;
import java.util.Map;

public interface RestClient {

    /**
     * Body-less call for any HttpMethod; single-verb methods such as postString or deleteString
     * cover one verb each.
     */
    public void request(HttpMethod method, String url, ResponseCallback<String, ApiException> callback,
                        Map<String,String> headers, Map<String,String> parameters);

    /**
     * Like request, plus a String body sent with the chosen verb.
     */
    public void requestWithBody(HttpMethod method, String url, final String body, ResponseCallback<String, ApiException> callback,
                                Map<String,String> headers, Map<String,String> parameters);

    /**
     * numberOfRetries is a primitive int, so unlike the image loaders' Integer retries it can
     * never be null.
     */
    public void requestWithRetries(String url, int numberOfRetries, ResponseCallback<String, ApiException> callback,
                                   Map<String,String> headers, Map<String,String> parameters);

    public void requestString(String url, ResponseCallback<String, ApiException> callback,
                              Map<String,String> headers, Map<String,String> parameters);

    public void requestWithPayload(String url, final String body, ResponseCallback<String, ApiException> callback,
                                   Map<String,String> headers, Map<String,String> parameters);

    /**
     * Unlike the String methods, the callback comes last here and in both image loaders, after
     * headers and parameters.
     */
    public void downloadStream(String url, Map<String,String> headers, Map<String,String> parameters, ResponseCallback<InputStream, ApiException> callback);

    public void loadImage(String url, Map<String,String> headers, Map<String,String> parameters, Integer retries,
                          String tag, ResponseCallback<Bitmap, ApiException> callback);

    public void postString(String url, ResponseCallback<String, ApiException> callback,
                           Map<String,String> headers, Map<String,String> parameters);

    public void postWithPayload(String url, final String payload, ResponseCallback<String, ApiException> callback,
                                Map<String,String> headers, Map<String,String> parameters);

    public void loadImageCached(String url, Map<String,String> headers, Map<String,String> parameters, Integer retries,
                                String tag, ResponseCallback<Bitmap, ApiException> callback);

    public void putString(String url, ResponseCallback<String, ApiException> callback,
                          Map<String,String> headers, Map<String,String> parameters);

    public void putWithPayload(String url, final String payload, ResponseCallback<String, ApiException> callback,
                               Map<String,String> headers, Map<String,String> parameters);

    public void deleteString(String url, ResponseCallback<String, ApiException> callback,
                             Map<String,String> headers, Map<String,String> parameters);

    public void deleteWithPayload(String url, final String payload, ResponseCallback<String, ApiException> callback,
                                  Map<String,String> headers, Map<String,String> parameters);

    /**
     * Takes no tag or URL, so it cannot single out one request.
     */
    public void cancelAll();
}
