/*
 * Plays a camera's MJPEG stream inside a container view, with MjpegFallbackController as the
 * still-image fallback. On resume it shows the spinner and, when no player is attached or the
 * attached one is an MjpegSurfaceView, requests the stream through the API service. The callback
 * wraps the returned InputStream in an MjpegFrameReader and adds a new MjpegSurfaceView to the
 * container to draw it. Pausing stops and removes that view and stops the fallback controller, and
 * setCamera tears everything down before starting again. As the JpegFallback, it hides the spinner
 * on the first drawn frame and restarts the fallback on stream errors.
 */
package com.ralmefen.backend.customViews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.api.HcRemoteTokenExecutor;
import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.camera.CameraDevice;
import com.ralmefen.backend.mjpeg.JpegFallback;
import com.ralmefen.backend.mjpeg.MjpegFallbackController;
import com.ralmefen.backend.mjpeg.MjpegFrameReader;
import com.ralmefen.backend.mjpeg.MjpegSurfaceView;
import com.ralmefen.backend.mjpeg.PlayerControl;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.ClientException;
import com.ralmefen.dispatch.actions.MjpegStreamArgs;

import java.io.IOException;
import java.io.InputStream;

public class CameraViewPlayer implements BaseActivity.ActivityLifecycleListener, JpegFallback {

	private String streamUrl;
	private MjpegFrameReader mjpegStream;
	private Integer cameraId;
	private CameraDevice camera;
	private MjpegFallbackController mjpegRequest;
	private ImageView cameraImageView;
	private ImageView noVideoView;
	private HcRemoteTokenExecutor apiProvider = ServiceLocator.getInstance().getHcApiService();
	private PlayerControl mjpegSource;
	private ViewGroup container;
	private ProgressBar progressBar;

	public CameraViewPlayer(CameraDevice camera, ViewGroup container, Integer cameraId) {
		this.cameraId = cameraId;
		this.camera = camera;
		this.container = container;
		initCamera();
	}


	private void initCamera() {
		findViews(container);
		loadStreamUrl();
		onResumed();
	}

	private void findViews(ViewGroup layout1) {
		noVideoView = (ImageView) container.findViewById(R.id.novideo);
		cameraImageView = (ImageView) container.findViewById(R.id.cameraImage);
		progressBar = (ProgressBar) layout1.findViewById(R.id.progressBar);
	}

	private void loadStreamUrl() {
		streamUrl = camera.getMjpegUrl();
		streamUrl = HcUrlBuilder.stripScheme(streamUrl);
	}

	@Override
	public void onResumed() {
		progressBar.setVisibility(View.VISIBLE);
		showCameraTitle();
		PlayerControl view = this.mjpegSource;
		// A player of another PlayerControl type, set through attachPlayer, is not restarted here.
		if(view instanceof MjpegSurfaceView || view == null) {
			startStream();
		}
	}

	private void showCameraTitle() {
		// The title sits in the container's parent, so the container must already have a parent.
		TextView cameraTitle = (TextView) ((ViewGroup) container.getParent()).findViewById(R.id.cameraTitle);
		cameraTitle.setText(((Device) camera).getAddress());
	}

	public void startStream() {
		// A new fallback controller is created on each start; the callback compares its captured
		// copy with the field, so a stream that arrives after a newer start or a pause is closed
		// instead of shown.
		mjpegRequest = new MjpegFallbackController(camera, cameraImageView, noVideoView, cameraId);
		final MjpegFallbackController request = mjpegRequest;
		// An existing frame reader is reused without a new request; only setCamera drops it.
		if(mjpegStream == null) {
			ResponseCallback mjpegStreamCallback = new ResponseCallback() {
				@Override
				public void onSuccess(Object result) {
					onStreamReady((InputStream) result);
				}

				@Override
				public void onFailure(Object error) {
					onStreamFailed((ApiException) error);
				}

				public void onStreamReady(InputStream result) {
					if(request != mjpegRequest) {
						try {
							result.close();
						} catch(IOException ignored) {
						}
						return;
					}
					setStream(result);
				}

				public void onStreamFailed(ApiException error) {
					// A ClientException also shows the no-video marker and a toast; every failure
					// then starts the fallback controller, if one is still set.
					if(error instanceof ClientException) {
						showNoAuth();
					}
					showProgress();
				}
			};
			apiProvider.sendWithCallback(new MjpegStreamArgs(streamUrl, camera.getStreamUrl(), camera.getSnapshotUrl()), mjpegStreamCallback);
		} else {
			attachMjpegView();
		}
	}

	private void setStream(InputStream result) {
		mjpegStream = new MjpegFrameReader(result);
		attachMjpegView();
	}

	public void showNoAuth() {
		if(noVideoView != null) {
			noVideoView.setVisibility(View.VISIBLE);
		}
		BaseApplication.getInstance().showToast(R.string.camera_no_auth).show();
	}

	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
		if(mjpegRequest != null) {
			mjpegRequest.start();
		}
	}

	private void attachMjpegView() {
		PlayerControl view = this.mjpegSource;
		// For no player or a surface view, a new surface view is added at child index 1 of the
		// container; any other player type keeps its view and only gets the new source.
		if(view == null || view instanceof MjpegSurfaceView) {
			mjpegSource = new MjpegSurfaceView(BaseActivity.getBaseInstance2(), container, true, this);
			container.addView((MjpegSurfaceView) mjpegSource, 1);
			mjpegSource.setDisplayMode(4);
			mjpegSource.setShowFps(true);
			mjpegSource.setSource(mjpegStream);
		} else {
			mjpegSource.setSource(mjpegStream);
		}
	}

	public boolean hasStream() {
		return mjpegStream != null;
	}

	public void setContainer(ViewGroup layout) {
		this.container = layout;
		findViews(layout);
	}

	/**
	 * Takes a player created elsewhere and makes this object its JpegFallback.
	 */
	public void attachPlayer(PlayerControl mjpegSource2) {
		mjpegSource2.setJpegFallback(this);
		mjpegSource = mjpegSource2;
	}

	/**
	 * Order matters: every pending request on the shared REST client is cancelled, the view and
	 * controller are released, the old image and marker are cleared and the reader is dropped
	 * before the URL is reloaded, so onResumed requests a fresh stream.
	 */
	public void setCamera(CameraDevice camera2) {

		stopPrevious();
		onPaused();
		cameraImageView.setImageBitmap(null);
		noVideoView.setVisibility(View.INVISIBLE);
		clearStream();
		this.camera = camera2;
		loadStreamUrl();
		onResumed();
	}

	private void stopPrevious() {
		ServiceLocator.getInstance().getRestClient().cancelAll();
	}

	@Override
	public void onPaused() {
		releaseView();
		releaseRequest();
	}

	private void clearStream() {
		if(mjpegStream != null) {
			mjpegStream = null;
		}
	}

	/**
	 * Only surface views are removed from the container, since they are the only player type this
	 * class adds to it.
	 */
	private void releaseView() {
		if(mjpegSource != null) {
			mjpegSource.stop();
			if(mjpegSource instanceof MjpegSurfaceView) {
				container.removeView((MjpegSurfaceView) mjpegSource);
			}
			mjpegSource = null;
		}
	}

	private void releaseRequest() {
		if(mjpegRequest != null) {
			mjpegRequest.stop();
			mjpegRequest = null;
		}
	}

	public void resumeStream() {
		if(mjpegSource != null) {
			mjpegSource.resume();
		}
	}

	public void pauseStream() {
		if(mjpegSource != null) {
			mjpegSource.pause();
		}
	}

	@Override
	public void onFrameShown() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onStreamError() {
		showProgress();
	}

}
