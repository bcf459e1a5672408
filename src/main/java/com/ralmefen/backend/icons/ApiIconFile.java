package com.ralmefen.backend.icons;

/**
 * One file of an /api/icons entry: its path on the controller, relative to the controller's base
 * URL (e.g. "ralmefen/icons/user/1.png").
 */
public class ApiIconFile {
    private String path;

    public ApiIconFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
