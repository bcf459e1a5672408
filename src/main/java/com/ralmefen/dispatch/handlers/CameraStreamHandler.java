/*
 * Serves MjpegStreamArgs requests by building the stream URL from the request's URL, username and
 * password plus the HC system, then having the RestClient download it as an InputStream. The
 * caller's callback is handed straight to the client, so success and failure reach the caller with
 * no processing here.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.dispatch.actions.MjpegStreamArgs;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;

import java.io.InputStream;

/**
 * Handler that downloads a camera stream.
 */
public class CameraStreamHandler implements RequestHandler<MjpegStreamArgs, HcSystem, InputStream, ApiException> {

    private HcUrlBuilder urlBuilder = new HcUrlBuilder();
    private final RestClient client;

    public CameraStreamHandler(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<MjpegStreamArgs> getRequestClass() {
        return MjpegStreamArgs.class;
    }

    @Override
    public void handle(MjpegStreamArgs request, HcSystem info, ResponseCallback<InputStream, ApiException> callback) {
        String url = urlBuilder.buildUrl(request.getUrl(), request.getUsername(), request.getPassword(), info);
        // A fresh HcUrlBuilder builds the headers from camera credentials made with the same
        // username and password used for the URL.
        client.downloadStream(url, null, new HcUrlBuilder().buildHeaders(info.createCredentialsForCamera(request.getUsername(), request.getPassword())), callback);
    }

}
