package com.ralmefen.backend.mjpeg;

/**
 * Playback control for an MJPEG view. In RalmefenTextureView, setSource also starts playback.
 */
public interface PlayerControl {
    public void setDisplayMode(int mode);

    public void pause();

    public void resume();

    public void stop();

    public void setSource(MjpegFrameReader source);

    public void setShowFps(boolean showFps);

    public void setJpegFallback(JpegFallback jpegFallback);
}
