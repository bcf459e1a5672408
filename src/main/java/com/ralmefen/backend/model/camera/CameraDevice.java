/*
 * Declares a camera device contract: its enabled and supported features, the URLs, port and
 * address used to reach it, its connection and recording state, and a password setter.
 */
package com.ralmefen.backend.model.camera;

public interface CameraDevice {
    boolean isSnapshotEnabled();

    boolean isStreamEnabled();

    boolean isRecordingEnabled();

    String getMjpegUrl();

    String getStreamUrl();

    String getSnapshotUrl();

    Integer getPort();

    String getJpegUrl();

    void sendImageByEmail();

    String getAddress();

    boolean isRecordingSupported();

    boolean isConnected();

    boolean isRecording();

    void setPassword(String password);
}
