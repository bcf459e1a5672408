/*
 * Loads a camera image for a page through loadImage, using credentials made for the camera from
 * the request's user and password. The URL comes from the shared HcUrlBuilder field, and the
 * result goes straight to the caller's callback.
 */
package com.ralmefen.dispatch.handlers;

import android.graphics.Bitmap;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.BitmapRequest;

import java.util.Map;

public class CameraImageRequest implements RequestHandler<BitmapRequest, HcSystem, Bitmap, ApiException> {

    private HcUrlBuilder api = new HcUrlBuilder();
    private RestClient client;

    public CameraImageRequest(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<BitmapRequest> getRequestClass() {
        return BitmapRequest.class;
    }

    @Override
    public void handle(BitmapRequest request, HcSystem model, ResponseCallback<Bitmap, ApiException> callback) {
        String url = api.buildUrl(request.getPath(), request.getUser(), request.getPassword(), model);
        Map<String, String> tag = new HcUrlBuilder().buildHeaders(model.createCredentialsForCamera(request.getUser(), request.getPassword()));
        // The fifth argument is derived from the page number, so page 3 gives "PAGE_3".
        client.loadImage(url, null, tag, request.getId(), "PAGE_" + request.getPage(), callback);
    }
}
