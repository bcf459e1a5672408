package com.ralmefen.wear.images;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Gives the scene list the icons already received from the phone.
 */
public class ImageLoader {
    private final BitmapCache cache;

    public ImageLoader(BitmapCache cache) {
        this.cache = cache;
    }

    public boolean hasImage(String hcSystemSerializedName, String iconName) {
        return cache.contains(BitmapCache.key(hcSystemSerializedName, iconName));
    }

    /**
     * An icon not received yet leaves the view empty; the list is redrawn when it arrives.
     */
    public void loadInto(ImageView view, String hcSystemSerializedName, String iconName) {
        Bitmap bitmap = iconName != null ? cache.get(BitmapCache.key(hcSystemSerializedName, iconName)) : null;
        view.setImageBitmap(bitmap);
    }
}
