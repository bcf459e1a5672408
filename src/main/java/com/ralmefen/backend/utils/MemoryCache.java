/*
 * Keeps bitmaps in an access-ordered LinkedHashMap, so iteration starts at the least recently used
 * entry. It tracks an estimated byte total, and after each put it evicts from that end until the
 * total fits the limit. The limit is one tenth of the maximum heap.
 */
package com.ralmefen.backend.utils;

import android.graphics.Bitmap;

import com.ralmefen.backend.app.BaseApplication;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class MemoryCache {
    private final Map<String, Bitmap> cache = Collections.synchronizedMap(
            new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    /**
     * Sum of sizeOf over all entries. putBitmap updates it under the cache lock.
     */
    private long currentSize = 0;
    private long maxSize = 1000000;

    public MemoryCache() {
        double totalMem = Runtime.getRuntime().maxMemory();
        BaseApplication.logDebug("MemoryCache total memory: " + totalMem / 1024.0 / 1024.0);
        // For example, a 268435456-byte heap gives a limit of 26843545 bytes.
        setMaxSize(Runtime.getRuntime().maxMemory() / 10);
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;

        double max = this.maxSize;
        BaseApplication.logDebug("MemoryCache will use up to " + max / 1024.0 / 1024.0 + "MB");
    }

    /**
     * Returns null both for a missing key and for a stored null value. The get counts as an access
     * and makes the entry most recently used.
     */
    public Bitmap getBitmap(String url) {
        try {
            if (!cache.containsKey(url))
                return null;
            return cache.get(url);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            return null;
        }

    }

    public void putBitmap(String url, Bitmap bitmap) {
        try {
            synchronized (cache) {
                // When replacing an entry, its old size is subtracted first so the total is not
                // counted twice.
                if (cache.containsKey(url)) {
                    currentSize -= sizeOf(cache.get(url));
                }

                cache.put(url, bitmap);
                currentSize += sizeOf(bitmap);
                // The new entry is last in iteration, so it is evicted only after every older one.
                // With a limit of 100, an existing 60 and a new 70, the total reaches 130, the 60
                // is evicted, and the total stops at 70.
                trim();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

    }

    /**
     * Bytes per row times rows. A 100x50 ARGB_8888 bitmap has 400-byte rows and therefore gives
     * 20000.
     */
    long sizeOf(Bitmap bitmap) {
        if (bitmap == null)
            return 0;
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Iterating a synchronizedMap's entry set requires holding its lock, which putBitmap does when
     * it calls this.
     */
    private void trim() {
        if (currentSize > maxSize) {
            Iterator<Entry<String, Bitmap>> iter = cache.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, Bitmap> entry = iter.next();
                currentSize -= sizeOf(entry.getValue());
                iter.remove();
                if (currentSize <= maxSize)
                    break;
            }
        }
    }

    public void clear() {
        try {
            cache.clear();
            currentSize = 0;
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

    }
}
