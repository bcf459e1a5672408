package com.ralmefen.dispatch.actions;

import android.graphics.Bitmap;

import com.ralmefen.command.Request2;

/**
 * An image to download through the cached image loader: its path, the camera login, the largest
 * size in pixels, and the page that shows it.
 */
public class CameraDownloadArgs implements Request2<Bitmap> {
    private String path;
    private String user;
    private String password;
    private Integer id;
    private int page;

    public CameraDownloadArgs(String path, String user, String password, Integer id, int page) {
        this.path = path;
        this.user = user;
        this.password = password;
        this.id = id;
        this.page = page;
    }

    public String getPath() {
        return path;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The largest width and height of the bitmap.
     */
    public Integer getId() {
        return id;
    }

    public int getPage() {
        return page;
    }

    /**
     * The tag of the image request, shared by all images of one page.
     */
    public String getCacheKey() {
        return "PAGE_" + page;
    }
}
