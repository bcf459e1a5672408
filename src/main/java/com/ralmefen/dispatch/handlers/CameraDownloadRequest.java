/*
 * Downloads a camera image through the client's cached image loader, using a login made for the
 * camera rather than the system's own credentials. handle builds the image URL from the request's
 * path, user and password against the HcSystem and logs it. It then builds auth headers from
 * camera-specific credentials and passes the request's id and cache key to loadImageCached, which
 * reports straight to the caller's callback.
 */
package com.ralmefen.dispatch.handlers;

import android.graphics.Bitmap;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.CameraDownloadArgs;

import java.util.Map;

public class CameraDownloadRequest implements RequestHandler<CameraDownloadArgs, HcSystem, Bitmap, ApiException> {

    /**
     * This builder is reused for URL building on every call, while the headers come from a fresh
     * builder each time.
     */
    private HcUrlBuilder api = new HcUrlBuilder();
    private RestClient client;

    public CameraDownloadRequest(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<CameraDownloadArgs> getRequestClass() {
        return CameraDownloadArgs.class;
    }

    @Override
    public void handle(CameraDownloadArgs request, HcSystem  model, ResponseCallback<Bitmap, ApiException> callback) {
        String imageUrl = api.buildUrl(request.getPath(), request.getUser(), request.getPassword(), model);
        BaseApplication.logCustom("VOLLEY_API", "> DOWNLOAD: " + imageUrl);
        Map<String, String> authentication = new HcUrlBuilder().buildHeaders(model.createCredentialsForCamera(request.getUser(), request.getPassword()));
        client.loadImageCached(imageUrl, null, authentication, request.getId(), request.getCacheKey(), callback);
    }
}
