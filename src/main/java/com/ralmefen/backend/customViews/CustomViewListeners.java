/*
 * Groups callback interfaces used by the custom views; SliderView reports its released value
 * through ProgressListener.
 */
package com.ralmefen.backend.customViews;

import android.graphics.Bitmap;

public class CustomViewListeners {

    public interface CheckedChangeListener {

        public void onCheckedChange(Boolean isChecked);
    }

    public interface ProgressListener {
        public void onValueSelected(float newValue);
    }

    public interface ImageDownloadListener {
        void onDownload(Bitmap bitmap);
    }
}
