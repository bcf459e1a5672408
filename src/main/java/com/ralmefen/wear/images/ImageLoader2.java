package com.ralmefen.wear.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.Wearable;
import com.ralmefen.wear.GetSceneData;
import com.ralmefen.wear.WearApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Reads a scene icon that arrived as an asset of the /IMAGE_PATH data item and stores it in the
 * BitmapCache. It blocks, so it runs on the listener service's worker thread.
 */
public class ImageLoader2 {
    private static final long ASSET_TIMEOUT_SECONDS = 15;

    private final BitmapCache cache;

    public ImageLoader2(BitmapCache cache) {
        this.cache = cache;
    }

    /**
     * Null when the asset is missing, cannot be read in time or is no image.
     */
    public Bitmap loadBitmapFromAsset(GoogleApiClient client, Asset asset) {
        if (asset == null) {
            return null;
        }
        DataApi.GetFdForAssetResult result = Wearable.DataApi.getFdForAsset(client, asset)
                .await(ASSET_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        InputStream stream = result.getInputStream();
        if (!result.getStatus().isSuccess() || stream == null) {
            WearApp.getInstance().log("asset not available: " + result.getStatus());
            return null;
        }
        try {
            return BitmapFactory.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                WearApp.getInstance().log("closing asset stream: " + e);
            }
        }
    }

    public void saveBitmap(Bitmap bitmap, GetSceneData sceneData) {
        cache.put(BitmapCache.key(sceneData.getHcSystemSerializedName(), sceneData.getSceneIconName()), bitmap);
    }
}
