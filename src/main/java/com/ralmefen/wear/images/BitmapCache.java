package com.ralmefen.wear.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.ralmefen.wear.WearApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scene icons received from the phone: kept as PNG files in the app's files directory, so they
 * survive restarts, and in a small in-memory cache shared by all users in the process.
 */
public class BitmapCache {
    private static final LruCache<String, Bitmap> memory = new LruCache<>(32);

    private final File dir;

    public BitmapCache(Context context) {
        dir = new File(context.getFilesDir(), "scene_icons");
    }

    /**
     * Null when the icon has not been received yet.
     */
    public Bitmap get(String key) {
        Bitmap bitmap = memory.get(key);
        if (bitmap == null) {
            File file = file(key);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    memory.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }

    public boolean contains(String key) {
        return memory.get(key) != null || file(key).exists();
    }

    public void put(String key, Bitmap bitmap) {
        memory.put(key, bitmap);
        if (!dir.exists() && !dir.mkdirs()) {
            WearApp.getInstance().log("cannot create " + dir);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            WearApp.getInstance().log("cannot save icon " + key + ": " + e);
        }
    }

    private File file(String key) {
        return new File(dir, key.replaceAll("[^A-Za-z0-9._-]", "_") + ".png");
    }

    /**
     * Icons are kept per controller, since each controller has its own icon files.
     */
    public static String key(String hcSystemSerializedName, String iconName) {
        return hcSystemSerializedName + "_" + iconName;
    }
}
