/*
 * Full-screen dialog that borrows the calling screen's CameraViewPlayer, moves it into its own
 * container and draws the stream on a texture view. onCreate registers on the event bus and wires
 * the views. The texture callbacks start the stream in landscape and stop it otherwise.
 * onDetachedFromWindow pauses the player and unregisters, and a ClearEvent from the bus dismisses
 * the dialog.
 */
package com.ralmefen.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ralmefen.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.customViews.CameraJoystick;
import com.ralmefen.backend.customViews.CameraViewPlayer;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.IpCamera;
import com.ralmefen.backend.model.NestSwitchDevice;
import com.ralmefen.backend.model.camera.CameraDevice;
import com.ralmefen.backend.mjpeg.RalmefenTextureView;

public class CameraFullViewDialog extends Dialog implements
		TextureView.SurfaceTextureListener {

	private CameraDevice camera;
	private CameraViewPlayer cameraControls;
	private RalmefenTextureView textureView;
	private ImageButton pictureButton;
	private ImageButton closeButton;

	public CameraFullViewDialog(Context context,
			CameraDevice camera,
			CameraViewPlayer cameraViewHelper) {
		super(context, R.style.CameraFullViewDialog);
		this.camera = camera;
		cameraControls = cameraViewHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_camera_full_view);
		textureView = (RalmefenTextureView) findViewById(R.id.textureView);
		textureView.setSurfaceTextureListener(this);

		BaseApplication.getEventBus().register(this);
		setupViews();

		AnalyticsManager.getInstance().sendScreenView("Fullscreen camera");
	}

	protected void setupViews() {
		// The shared player is moved into this dialog's container before it is attached to the
		// texture view.
		cameraControls.setContainer((ViewGroup) findViewById(R.id.cameraContainer));
		pictureButton = (ImageButton) findViewById(R.id.cameraButtonPicture);
		closeButton = (ImageButton) findViewById(R.id.closeButton);
		CameraJoystick cameraJoystick = (CameraJoystick) findViewById(R.id.cameraJoystick);
		// The camera must be an IpCamera, or this cast throws ClassCastException during onCreate.
		cameraJoystick.setDeviceIpCamera((IpCamera) camera);
		setupButtons();
		// attachPlayer runs after setContainer, and onResumed after attachPlayer. The stream
		// itself starts only once the texture reports a landscape size.
		cameraControls.attachPlayer(textureView);
		cameraControls.onResumed();
	}

	private void setupButtons() {
		// Nest devices get no picture button; the close button is wired for every camera.
		if (camera instanceof NestSwitchDevice) {
			pictureButton.setVisibility(View.GONE);
		} else {
			pictureButton.setOnClickListener(CameraFullViewDialog.this::takePicture);
		}
		closeButton.setOnClickListener(CameraFullViewDialog.this::onCloseClicked);
	}

	private void takePicture(View view) {
		BaseApplication.getInstance().showToast(R.string.camera_image_sent).show();
		// Same steps as the camera screen's picture button; getPort needs the camera to also be a
		// Device.
		camera.sendImageByEmail();
		AnalyticsManager.getInstance().trackEvent(
				AnalyticsManager.EventCategory.CAMERA,
				AnalyticsManager.EventAction.MAKE_SCREEN,
				((Device) camera).getPort().toString());
	}

	private void onCloseClicked(View view) {
		AnalyticsManager.getInstance().trackEvent(
				AnalyticsManager.EventCategory.CAMERA,
				AnalyticsManager.EventAction.FULL_SCREEN,
				"close by button");
		dismiss();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Stretches the dialog window over the whole screen once it starts.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onDetachedFromWindow() {
		// Pauses the shared player and leaves the bus when the window goes away, matching the
		// registration in onCreate.
		cameraControls.onPaused();
		BaseApplication.getEventBus().unregister(this);
		super.onDetachedFromWindow();
	}

	/**
	 * Called by the event bus on the main thread; any ClearEvent closes the dialog.
	 */
	public void onEventMainThread(Events.ClearEvent clearEvent) {
		dismiss();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
										  int height) {
		onTextureSizeChanged(width, height);
	}

	// Streams only in landscape; in portrait the player is stopped
	private void onTextureSizeChanged(int width, int height) {
		// A square texture counts as portrait: 1920x1080 starts the stream, while 1080x1920 or
		// 1000x1000 stops it. This runs on first availability and on every size change, so
		// rotating the device switches between the two.
		if (width > height) {
			textureView.initView();
			textureView.setShowFps(true);
			cameraControls.startStream();
		} else {
			textureView.stop();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
											int height) {
		onTextureSizeChanged(width, height);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if (textureView != null) {
			textureView.stop();
		}
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

}
