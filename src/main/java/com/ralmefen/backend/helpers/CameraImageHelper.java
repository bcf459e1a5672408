/*
 * Loads camera snapshot bitmaps into image views on background threads and can refresh a group of
 * camera tiles every two seconds. updateCameraViews pairs tagged tile views with cameras by
 * position and calls loadCameraImage for each tile. loadCameraImage fetches on a new thread
 * through fetchBitmapSync, which sends a BitmapRequest through the shared api executor and reads
 * the answer from a one-element holder. A missing bitmap starts a five-second timer for that view,
 * which shows the no-video drawable unless a later successful load cancels it first. The static
 * timers map is shared state, touched only by the synchronized timer methods.
 */
package com.ralmefen.backend.helpers;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.ralmefen.backend.R;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.api.HcRemoteTokenExecutor;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.IpCamera;
import com.ralmefen.dispatch.actions.BitmapRequest;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

public class CameraImageHelper {
	/**
	 * Resolved once when the class is initialized, so every fetch in this class goes through this
	 * one executor.
	 */
	private static HcRemoteTokenExecutor api = ServiceLocator.getInstance().getHcApiService();

	public static void updateCameraViews(ViewGroup group, List<IpCamera> data, Boolean showTitle, int imageSizeDp) {
		ArrayList<View> views = UiUtils.findViewsByTag(group, "cameraItemLayout");

		// Views and cameras are matched by position. With 4 tagged views and 2 cameras, the first
		// two views are loaded and the last two are left as they are. Cameras beyond the number of
		// views are ignored.
		int index = 0;
		int total = data.size();
		for (View view : views) {
			if (index < total) {
				final ImageView image = (ImageView) view.findViewById(R.id.cameraImage);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				TextView title = (TextView) view.findViewById(R.id.cameraTitle);

				IpCamera camera = data.get(index);
				// showTitle is unboxed here, so it must not be null. When it is false, the title
				// keeps whatever text it already had.
				if (showTitle)
					title.setText(camera.getAddress());

				String url = camera.getJpegUrl();
				BaseApplication.logNoopH(url);
				String mjpeg = url;
				String hls = camera.getStreamUrl();
				String snapshotUrl = camera.getSnapshotUrl();

				// The camera's port is passed as the camera id, which is the same key
				// findCameraById matches on.
				loadCameraImage(image, mjpeg, hls, snapshotUrl, camera.getPort());

				index++;
			}
		}
	}

	/**
	 * Meant to run on its own thread. Each pass posts a refresh of the current group to that
	 * group's UI thread, then sleeps.
	 */
	public static class CameraImageUpdater implements Runnable {

		private volatile ViewGroup group = null;
		private volatile List<IpCamera> cameras = new ArrayList<IpCamera>();
		/**
		 * Volatile so that a stop() call from another thread is seen by the loop.
		 */
		private volatile boolean stopped = false;
		private Boolean showTitles;
		private volatile int imageSize;

		public CameraImageUpdater(ViewGroup group, List<IpCamera> cameras, Boolean showTitles, int imageSize) {
			setCameras(group, cameras);
			this.showTitles = showTitles;
			this.imageSize = imageSize;
		}

		public synchronized void setCameras(ViewGroup group, List<IpCamera> cameras) {
			BaseApplication.logNoopH("IMAGES RUNNABLE SET");
			this.group = group;
			this.cameras = cameras;
		}

		/**
		 * Only sets the flag, so the loop can still finish its current sleep, up to 2 seconds,
		 * before it exits.
		 */
		public void stop() {
			stopped = true;
		}

		@Override
		public void run() {
			while (!this.stopped) {
				try {
					// The fields are copied into locals so the posted runnable uses the values
					// read in this pass, even if updateCameras replaces the fields before the
					// runnable runs.
					final ViewGroup g = group;
					final List<IpCamera> c = cameras;
					final int size = imageSize;
					if ((g != null) && (c.size() > 0)) {
						g.post(new Runnable() {
							@Override
							public void run() {
								// Any exception from the refresh is logged here, so it does not
								// propagate out of the posted runnable.
								try {
									updateCameraViews(g, c, showTitles, size);
								} catch (Exception e) {
									BaseApplication.logPlaceholder(e.toString());
								}
							}
						});
					}
					BaseApplication.logNoopH("2 SECONDs passed");
					// The sleep is inside the try, so an interrupt is only logged and the loop
					// goes on. Only stop() ends it.
					Thread.sleep(2000);
				} catch (Exception e) {
					BaseApplication.logPlaceholder(e.toString());
				}
			}
		}

		public void setImageSize(int imageSizeDp) {
			this.imageSize = imageSizeDp;
		}

		/**
		 * Replaces all three values read by the next pass of run(). The fields are volatile, so
		 * the loop thread sees the new values.
		 */
		public void updateCameras(ViewGroup group, List<IpCamera> cameras, int imageSizeDp) {
			BaseApplication.logNoopH("IMAGES RUNNABLE update");
			this.group = group;
			this.cameras = cameras;
			this.imageSize = imageSizeDp;
		}
	};

	/**
	 * Returns null when the request fails.
	 */
	public static Bitmap fetchCameraBitmap(String mjpegUrl, String hlsUrl, String snapshotUrl, int imageSizeDp, int cameraId) {
		Bitmap forDispach = fetchBitmapSync(imageSizeDp, mjpegUrl, hlsUrl, snapshotUrl, cameraId);
		return forDispach;
	}

	/**
	 * Keyed by imageView.toString(), so each view has at most one pending no-video timer.
	 */
	private static HashMap<String, Timer> timers = new HashMap<>();

	/**
	 * Each call starts a new thread, so the caller's thread is never blocked by the network fetch.
	 * The fetch size is fixed at 300 whatever the tile size is.
	 */
	public static void loadCameraImage(final ImageView imageView, final String jpegUrl, final String hlsUrl, final String snapshotUrl,
			final int cameraId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap;

				try {
					bitmap = fetchCameraBitmap(jpegUrl, hlsUrl, snapshotUrl, 300, cameraId);

					// A null result does not show the placeholder at once. It starts a 5-second
					// timer, so a successful load within that window cancels the timer and the
					// placeholder never appears.
					if ((bitmap == null)) {
						startNoVideoTimer(imageView.toString(), imageView);

					} else {
						cancelTimer(imageView.toString());
						BaseApplication.logCustom("timer kill set bitmap", jpegUrl);
						showBitmap(bitmap, imageView);
					}

				} catch (Exception | OutOfMemoryError e) {
					// An OutOfMemoryError while fetching shows the placeholder at once, with no
					// five-second grace period.
					showNoVideoPlaceholder(imageView);
					e.printStackTrace();
				}
			}

		}).start();
	}

	private static synchronized void startNoVideoTimer(final String url, final ImageView imageView) {
		// Repeated failures do not reset the countdown. With failures at 0 s and 2 s, the
		// placeholder appears at 5 s.
		if (!timers.containsKey(url)) {
			final Timer t = new Timer();
			timers.put(url, t);

			// The task runs on the Timer's own thread. It removes its own map entry through
			// cancelTimer, so a later failure can start a fresh timer, and it posts the
			// placeholder to the view.
			t.schedule(new TimerTask() {

				@Override
				public void run() {
					BaseApplication.logCustom("timer no video", url);
					cancelTimer(imageView.toString());
					showNoVideoPlaceholder(imageView);
				}
			}, 5000);
			BaseApplication.logCustom("timer start", url);
		}
	}

	/**
	 * Cancelling and removing the entry lets startNoVideoTimer create a new Timer for this key
	 * next time.
	 */
	private static synchronized void cancelTimer(String url) {
		if (timers.get(url) != null) {
			timers.get(url).cancel();
			timers.get(url).purge();
			timers.remove(url);
			BaseApplication.logCustom("timer kill", url);
		}
	}

	private static void showBitmap(final Bitmap bitmap, final ImageView imageView) {
		// Posted because this is called from the worker thread, and views must be changed on their
		// own thread.
		imageView.post(new Runnable() {

			@Override
			public void run() {
				imageView.setImageBitmap(bitmap);
				// Expects the image's parent to contain a progressBar view. The spinner is hidden
				// only here, so the placeholder paths leave it visible.
				ViewGroup p = ((ViewGroup) imageView.getParent());
				View progress = p.findViewById(R.id.progressBar);
				progress.setVisibility(View.INVISIBLE);
			}
		});
	}

	private static void showNoVideoPlaceholder(final ImageView imageView) {
		imageView.post(new Runnable() {

			@Override
			public void run() {
				imageView.setImageResource(R.drawable.novideo);
			}
		});
	}

	/**
	 * The image handler loads synchronously, so holder[0] is set when sendWithCallback returns;
	 * onFailure leaves it null.
	 */
	private static Bitmap fetchBitmapSync(int imageSizeDp, final String mjpegUrl, final String hlsUrl, final String snapshotUrl, final int cameraId) {
		int bitmapSize = imageSizeDp;

		BaseApplication.logCustom("bitmap size", "" + bitmapSize);

		// A one-element array, because the anonymous callback can only capture effectively final
		// locals but still needs to hand back its result.
		final Bitmap[] holder = new Bitmap[1];

		api.sendWithCallback(new BitmapRequest(mjpegUrl, hlsUrl, snapshotUrl, bitmapSize, cameraId), new ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				handleSuccess((Bitmap) response);
			}

			public void handleSuccess(Bitmap response) {

				holder[0] = response;

			}

			@Override
			public void onFailure(Object error) {
				handleFailure((ApiException) error);
			}

			public void handleFailure(ApiException error) {
				holder[0] = null;
				BaseApplication.logCustom("onFailure", mjpegUrl);
			}

		});

		return holder[0];
	}

	/**
	 * Cancels every pending Timer and drops the map entries.
	 */
	public static synchronized void clearAllTimers() {

		// Cancelled timers never run their placeholder task, so the views keep whatever they
		// currently show.
		for (Timer t : timers.values()) {
			t.cancel();
		}
		timers.clear();
		BaseApplication.logCustom("timer kill all", "");

	}

	public static Bitmap getCameraBitmap(IpCamera camera) {
		// getDimension returns the size already resolved to pixels, and the cast truncates it to
		// int.
		return getCameraBitmapSized(camera, (int) BaseApplication.getAppContext().getResources().getDimension(R.dimen.camera_image_size));
	}

	public static Bitmap getCameraBitmapSized(IpCamera camera, final int imageSizeDp) {
		String jpegUrl = camera.getJpegUrl();
		Bitmap map = null;
		try {
			String mjpeg = jpegUrl;
			String hls = camera.getStreamUrl();
			String snapshotUrl = camera.getSnapshotUrl();
			// Any exception here is swallowed, and the method returns null.
			map = fetchCameraBitmapSized(mjpeg, hls, snapshotUrl, imageSizeDp);

		} catch (Exception e) {
		}
		return map;
	}

	public static Bitmap fetchCameraBitmapSized(String mjpegUrl, String hlsUrl, String snapshotUrl, int imageSizeDp) {
		// Always sends 0 as the camera id, not a camera's port.
		Bitmap bitmap = fetchBitmapSync(imageSizeDp, mjpegUrl, hlsUrl, snapshotUrl, 0);
		return bitmap;
	}

	/**
	 * Linear scan of the sensors in HomeCenterState. It returns the first one whose port equals
	 * id, or null when none matches, including when id is null.
	 */
	public static IpCamera findCameraById(final Integer id) {
		for (IpCamera one : HomeCenterState.getInstance().getSensors()) {
			if (one.getPort().equals(id))
				return one;
		}
		return null;
	}
}
