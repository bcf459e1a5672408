/*
 * Holds three Volley request queues built by VolleyQueueFactory and an ImageLoader backed by a
 * small in-memory bitmap cache. The main queue is created lazily from the static appContext. The
 * stream and image queues are created eagerly from the application context.
 */
package com.ralmefen.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class VolleyRequestManager {

    private RequestQueue mainQueue;
    private ImageLoader imageLoader;
    private RequestQueue streamQueue;
    private RequestQueue imageQueue;

    private static Context appContext;

    public VolleyRequestManager(Context context) {

        // This must come before getMainQueue, which builds the queue from appContext.
        this.appContext = context;

        mainQueue = getMainQueue();


        streamQueue = VolleyQueueFactory.createQueue(context.getApplicationContext());
        imageQueue = VolleyQueueFactory.createQueue(context.getApplicationContext());

        imageLoader = new ImageLoader(mainQueue, new ImageLoader.ImageCache() {
            // With the default sizeOf, each entry counts as 1, so at most 20 bitmaps keyed by URL
            // are kept and the least recently used is evicted first.
            private final android.support.v4.util.LruCache<String, Bitmap> cache = new android.support.v4.util.LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Creates the queue on the first call and returns that same instance afterwards.
     */
    public RequestQueue getMainQueue() {
        if (mainQueue == null) {
            mainQueue = VolleyQueueFactory.createQueue(appContext);
        }

        return mainQueue;
    }

    /**
     * Goes through the getter so the queue exists even if the field is still null.
     */
    public <T> void addToMainQueue(Request<T> request) {
        getMainQueue().add(request);
    }

    public RequestQueue getStreamQueue() {
        return streamQueue;
    }

    public <T> void addToStreamQueue(Request<T> request) {
        getStreamQueue().add(request);
    }

    public RequestQueue getImageQueue() {
        return imageQueue;
    }
}
