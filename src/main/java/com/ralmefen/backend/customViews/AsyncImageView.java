/*
 * An ImageView that repeatedly fetches a bitmap from a URL on a timer and shows it, with the
 * polling driven by window attachment and two event-bus events. Attaching only registers the view
 * on the bus. A ReadyEvent, or a direct call to reload, replaces any running timer with a new one.
 * A ReloadEvent stops the timer, and detaching stops it and unregisters. Each tick fetches a
 * bitmap sized to 640 and posts it to the view for display.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events.ReadyEvent;
import com.ralmefen.backend.d.a.Events.ReloadEvent;
import com.ralmefen.backend.helpers.CameraImageHelper;
import com.ralmefen.backend.helpers.RepeatingTimer;
import com.ralmefen.backend.utils.ImageLoader2;

public class AsyncImageView extends ImageView {
	String url;
	Integer delay;
	RepeatingTimer loader;
	ImageLoader2 loadListener;

	public AsyncImageView(Context context, String url, Integer delay, ImageLoader2 loadListener) {
		super(context);
		this.url = url;
		this.delay = delay;
		this.loadListener = loadListener;
	}

	/**
	 * Loading does not begin here; the view waits for a ReadyEvent or a direct reload call.
	 */
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		BaseApplication.getEventBus().register(this);
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelLoad();
		BaseApplication.getEventBus().unregister(this);
	}

	public void onEventMainThread(ReadyEvent event) {
		BaseApplication.logCustom("PLUGINS", "resume image url");
		reload();
	}

	/**
	 * Cancelling first means a repeated reload stops the earlier timer before a new one replaces
	 * the loader reference.
	 */
	public void reload() {
		cancelLoad();
		startLoad();
	}

	private void cancelLoad() {
		if (loader != null)
			loader.cancel();
	}

	private void startLoad() {
		loader = new RepeatingTimer(new Runnable() {
			@Override
			public void run() {
				try {
					// With a null or empty URL each tick does nothing, but the timer keeps
					// running.
					if (url != null && !url.equals("")) {
						final Bitmap bitmap = CameraImageHelper.fetchCameraBitmapSized(url, "", "", 640);
						// setImageBitmap runs on the view's thread, so the fetched bitmap is
						// posted rather than set from inside the timer callback.
						post(new Runnable() {
							public void run() {
								setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					BaseApplication.logException(e);
				}

			}
		});
		loader.setPeriod(delay);
		loader.start();
	}

	public void onEventMainThread(ReloadEvent event) {
		BaseApplication.logCustom("PLUGINS", "pause image url");
		cancelLoad();
	}

}
