package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

import java.io.InputStream;

/**
 * A camera's MJPEG stream, opened with the camera's own login.
 */
public class MjpegStreamArgs implements Request2<InputStream> {
    private String url;
    private String username;
    private String password;

    public MjpegStreamArgs(String url, String username, String password) {
        this.url = url;
        this.username = username;
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
