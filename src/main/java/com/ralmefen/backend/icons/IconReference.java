/*
 * Points at one icon image by a source type and a relative path, read from a JSON object with keys
 * source and path, and hands the path to the matching IconSource when a Drawable is needed. Source
 * defaults to HC when absent; HC and HC_USER read from the two local directories that
 * IconDownloadTask also fills, and HTTP gives the fixed fallback drawable.
 */
package com.ralmefen.backend.icons;

import android.graphics.drawable.Drawable;

import com.ralmefen.backend.helpers.FileUtils;
import com.ralmefen.backend.app.BaseApplication;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class IconReference implements IconJsonParser {

    private IconSource source;
    private String path;

    /**
     * Values other than these three leave source unchanged.
     */
    private void setSourceType(String type) {
        if ("HC".equals(type)) {
            source = new HcIconSource();
        } else if ("HC_USER".equals(type)) {
            source = new UserIconSource();
        } else if ("HTTP".equals(type)) {
            source = new DefaultIconSource();
        }

    }

    public static File getUserIconsDirectory() {
        // The hashed serial is appended straight onto the base path with no separator added here,
        // giving one directory per serial.
        File userDir = new File(FileUtils.getHcUserIconsDirectory(BaseApplication.getAppContext()) + FileUtils.getCurrentHashedSerial());
        BaseApplication.logIcons("getUserIconsDirectory: " + userDir.getPath());
        return userDir;
    }

    public static File getHcIconsDirectory() {
        File userDir = new File(FileUtils.getHcIconsDirectory(BaseApplication.getAppContext()));
        BaseApplication.logIcons("getHcIconsDirectory: " + userDir.getPath());
        return userDir;
    }

    public static IconReference parse(String config) {
        JSONObject jsonConfig = null;
        try {
            jsonConfig = new JSONObject(config);
        } catch (JSONException e) {
            BaseApplication.logException(e);
        }
        IconReference reference = fromJsonObject(jsonConfig);
        return reference;
    }

    public static IconReference fromJsonObject(JSONObject config) {
        // optString yields an empty path when the key is absent.
        IconReference reference = new IconReference(getSourceName(config), config.optString("path"));
        return reference;
    }

    public IconReference(String sourceType, String path) {
        super();
        setSourceType(sourceType);
        this.path = path;
    }

    private static String getSourceName(JSONObject config) {
        return config.optString("source", "HC");
    }

    public Drawable getDrawable() {
        return source.getDrawable2(path);
    }

    @Override
    public void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            setSourceType(getSourceName(jsonObject));
            // getString throws when path is absent; the source set just before then stays changed
            // while the path keeps its old value.
            setPath(jsonObject.getString("path"));
        } catch (JSONException e) {
            BaseApplication.logException(e);
        }
    }

    public void setPath(String path) {
        this.path = path;
    }
}
