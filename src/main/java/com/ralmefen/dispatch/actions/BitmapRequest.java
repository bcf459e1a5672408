/*
 * Passes link, protocol, base URL, width and height unchanged to CameraDownloadArgs, and ties
 * those arguments to a Bitmap result through Request2.
 */
package com.ralmefen.dispatch.actions;

import android.graphics.Bitmap;

import com.ralmefen.command.Request2;

/**
 * Request for downloading bitmap.
 */
public class BitmapRequest extends CameraDownloadArgs implements Request2<Bitmap> {

    public BitmapRequest(String link, String protocol, String baseUrl, int width, int height) {
        super(link, protocol, baseUrl, width, height);
    }
}
