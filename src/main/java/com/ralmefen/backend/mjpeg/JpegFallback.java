package com.ralmefen.backend.mjpeg;

/**
 * RalmefenTextureView posts these to the UI thread: a stream failure, and its third frame.
 */
public interface JpegFallback {
    void onStreamError();

    void onFrameShown();
}
