/*
 * Loads bitmaps for URLs either into an ImageView or to a callback, trying a MemoryCache, then a
 * file in FileCache, then a remote BitmapRequest. display() checks the memory cache on the calling
 * thread. On a miss it submits a BitmapLoader to a five-thread pool, which fetches the bitmap,
 * puts it in the memory cache and posts the result through handler. imageViews remembers the URL
 * most recently requested for each view, so a result arriving for a view that has since been given
 * another URL is dropped.
 */
package com.ralmefen.backend.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.api.HcRemoteTokenExecutor;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.customViews.CustomViewListeners;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.BitmapRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader2 {
	private static HashMap<String, Timer> timers = new HashMap<String, Timer>();
	/**
	 * Weak keys let a discarded view's entry disappear. The map is synchronized because display()
	 * writes it and pool threads read it.
	 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	public MemoryCache memoryCache = new MemoryCache();
	/**
	 * Bound to the looper of the thread that constructs this loader, so every posted delivery and
	 * view update runs there.
	 */
	Handler handler = new Handler();
	FileCache fileCache;
	ExecutorService executor;
	private HcRemoteTokenExecutor downloader;

	public ImageLoader2(Context context) {
		downloader = ServiceLocator.getInstance().getHcApiService();
		fileCache = new FileCache(context);
		executor = Executors.newFixedThreadPool(5);
	}

	public void display(String url, ImageView imageView, CustomViewListeners.ImageDownloadListener callback) {
		display(url, imageView, callback, false);
	}

	/**
	 * clearCacheFirst skips the memory lookup and sets useCache false, so the file cache is
	 * skipped too; the result is still put in the memory cache. When imageView is null, callback
	 * must be non-null.
	 */
	public void display(String url, ImageView imageView, CustomViewListeners.ImageDownloadListener callback, boolean clearCacheFirst) {
		Bitmap bitmap = clearCacheFirst ? null : memoryCache.getBitmap(url);
		if (imageView != null) {
			// Registered before loading so that isReused can tell a later request on the same view
			// from this one.
			imageViews.put(imageView, url);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				PhotoToLoad p = new PhotoToLoad(url, imageView, null, !clearCacheFirst);
				executor.submit(new BitmapLoader(p));
			}
		} else {
			if (bitmap != null) {
				callback.onDownload(bitmap);
			} else {
				PhotoToLoad p = new PhotoToLoad(url, null, callback, !clearCacheFirst);
				executor.submit(new BitmapLoader(p));
			}
		}

	}

	/**
	 * Tries the cached file first, when allowed, and falls back to a remote fetch when the file is
	 * missing or undecodable.
	 */
	private Bitmap downloadBitmap(PhotoToLoad photoToLoad) {
		String url = photoToLoad.url;
		Bitmap b;
		File f = fileCache.fileFor(url);
		b = photoToLoad.useCache ? decodeFile(f) : null;
		if (b != null) {
			return b;
		}
		BaseApplication.logCustom("getting bitmap ImageLoader 1", url);
		return fetchBitmap(url);
	}

	/**
	 * Opens the file twice. The second pass decodes at full size, because inSampleSize is 1. A
	 * missing file returns null without printing anything.
	 */
	private Bitmap decodeFile(File f) {
		try {

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream stream1 = new FileInputStream(f);
			BitmapFactory.decodeStream(stream1, null, o);
			stream1.close();

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = 1;
			FileInputStream stream2 = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
			stream2.close();
			return bitmap;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The one-element array lets the anonymous callback write a value this method reads. The
	 * result is non-null only if onSuccess ran before sendWithCallback returned.
	 */
	private Bitmap fetchBitmap(String url) {
		final Bitmap[] response = {null};
		BaseApplication.logCustom("getting bitmap ImageLoader", url);
		// The dimension is truncated to whole pixels, so 120.6 becomes 120.
		int width = (int) BaseApplication.getAppContext().getResources().getDimension(R.dimen.camera_image_size);
		downloader.sendWithCallback(new BitmapRequest(url, null, null, width, 0), new ResponseCallback() {

			@Override
			public void onSuccess(Object object) {
				Bitmap bitmap = (Bitmap) object;
				storeBitmap(bitmap);
			}

			@Override
			public void onFailure(Object error) {
				ApiException e = (ApiException) error;
				clearBitmap(e);
			}

			public void storeBitmap(Bitmap bitmap) {
				response[0] = bitmap;
			}

			public void clearBitmap(ApiException e) {
				response[0] = null;
			}

		});

		return response[0];
	}

	/**
	 * Returns true when the view now maps to a different URL or to none. For example, if a view
	 * was asked for A and then B, A's loader sees B and discards its bitmap.
	 */
	boolean isReused(PhotoToLoad photoToLoad) {
		String tag = imageViews.get(photoToLoad.imageView);
		if (tag == null || !tag.equals(photoToLoad.url)) {
			return true;
		}
		return false;
	}

	/**
	 * Loads still running can put bitmaps back into the memory cache after this returns.
	 */
	public void clear() {
		memoryCache.clear();
		fileCache.clear();
	}

	/**
	 * Describes one request. display sets exactly one of imageView or callback, leaving the other
	 * null.
	 */
	private class PhotoToLoad {
		public String url;
		public ImageView imageView;
		public boolean useCache = false;
		public CustomViewListeners.ImageDownloadListener callback;

		public PhotoToLoad(String u, ImageView i, CustomViewListeners.ImageDownloadListener callback, boolean useCacheFlag) {
			url = u;
			imageView = i;
			this.callback = callback;
			this.useCache = useCacheFlag;
		}
	}

	/**
	 * Runs on the handler's thread and checks isReused again, since the view may have been rebound
	 * between the post and this run. A null bitmap leaves the current image unchanged.
	 */
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		PhotoToLoad photoToLoad;

		public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
			bitmap = b;
			photoToLoad = p;
		}

		@Override
		public void run() {
			if (isReused(photoToLoad)) {
				return;
			}
			if (bitmap != null) {
				photoToLoad.imageView.setImageBitmap(bitmap);
			}
		}
	}

	class BitmapLoader implements Runnable {
		PhotoToLoad photoToLoad;

		BitmapLoader(PhotoToLoad photoToLoad) {
			this.photoToLoad = photoToLoad;
		}

		/**
		 * Any Throwable, including OutOfMemoryError, is only printed, and in that case neither the
		 * view nor the callback receives anything.
		 */
		@Override
		public void run() {
			try {
				final Bitmap bmp = downloadBitmap(photoToLoad);
				if (photoToLoad.callback != null) {
					// bmp may be null after a failed fetch. Storing null counts as zero bytes, and
					// getBitmap then returns null, so the next display treats it as a miss. The
					// callback also receives null.
					memoryCache.putBitmap(photoToLoad.url, bmp);
					handler.post(new Runnable() {
						@Override
						public void run() {
							photoToLoad.callback.onDownload(bmp);
						}
					});
				} else {
					if (isReused(photoToLoad))
						return;
					memoryCache.putBitmap(photoToLoad.url, bmp);
					// Checked again because the view may have been given another URL while the
					// bitmap was being cached.
					if (isReused(photoToLoad))
						return;
					BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
					handler.post(bd);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

}
