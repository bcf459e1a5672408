/*
 * Picks a cache directory and creates it if missing: a "LazyList" folder on external storage when
 * that storage is mounted, otherwise the app's cache dir. URLs are then mapped to files inside
 * that directory.
 */
package com.ralmefen.backend.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCache {
    private File dir;

    public FileCache(Context context) {
        // Find the dir to save cached images
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            dir = new File(Environment.getExternalStorageDirectory(), "LazyList");
        else
            dir = context.getCacheDir();

        if (!dir.exists())
            dir.mkdirs();
    }

    public File fileFor(String url) {
        // Names the file after the URL's hashCode, so two URLs with equal hashes share one file.
        String filename = String.valueOf(url.hashCode());
        File f = new File(dir, filename);
        return f;

    }

    public void clear() {
        // listFiles returns null if the directory is gone or unreadable. Only its direct entries
        // are deleted.
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File f : files)
            f.delete();
    }

}
