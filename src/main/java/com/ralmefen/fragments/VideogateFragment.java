/*
 * Shows a video gate's camera with its open buttons, plus a top bar pager of the cameras linked to
 * all alarm items. The gate comes from the one stored in App or, failing that, the first alarm
 * item, and the camera comes from that gate. Choosing another camera in the pager calls back
 * onResult, which swaps gate, title, buttons and player. The camera player and orientation
 * listener follow onResume and onPause.
 */
package com.ralmefen.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralmefen.CameraPagerController;
import com.ralmefen.R;
import com.ralmefen.app.App;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.CameraViewPlayer;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.helpers.CameraImageHelper;
import com.ralmefen.backend.helpers.ItemFinder;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.IpCamera;
import com.ralmefen.backend.model.VideoGate;
import com.ralmefen.backend.model.VideoGateDevice;
import com.ralmefen.backend.model.devices.GateDevice;

import java.util.ArrayList;
import java.util.List;

public class VideogateFragment extends CameraRotationFragment implements com.ralmefen.backend.AppCallbacks.ModelCallback {
	private VideoGateDevice gate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass view is built first, and rootView is then replaced with this layout.
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_video_gate, container, false);
		loadGate();
		// Without both a gate and a camera, the view stays unbound and no orientation listener is
		// created.
		if (gate != null && camera != null) {
			setupGateView();
			initOrientationListener();
		}
		return rootView;
	}

	private void loadGate() {
		gate = resolveGate();
		camera = gate.getGateDevice();
		// The first resolved gate is stored in App, so later opens reuse it.
		if (App.getInstance().getVideoGate() == null) {
			App.getInstance().setVideoGate(gate);
		}
	}

	void setupGateView() {
		setupGateButtons();
		showCameraTitle();
		setupTopBar();

		rootView.findViewById(R.id.cameraContainer).setOnClickListener(view -> {
			// A tap opens full screen only when no full screen dialog is already showing.
			if (fullScreenDialog == null || !fullScreenDialog.isShowing()) {
				openFullScreen();
			}
		});

		getDebugActivity().setWizardVisible(false);
	}

	private VideoGateDevice resolveGate() {
		VideoGateDevice videoGate = App.getInstance().getVideoGate();
		if (videoGate != null) {
			return videoGate;
		} else {
			// Falls back to the first alarm item cast to VideoGateDevice, so that list must be
			// non-empty.
			return (VideoGateDevice) HomeCenterState.getInstance().getApi().getAlarmItems().get(0);
		}
	}

	private void setupGateButtons() {
		View intercomButtonsLayout = rootView.findViewById(R.id.intercomButtonsLayout);
		View oneButtonLayout = rootView.findViewById(R.id.oneButtonLayout);
		// A GateDevice gets two buttons, door open with touch vibration and intercom gate. Any
		// other gate gets a single open button.
		if (gate instanceof GateDevice) {
			intercomButtonsLayout.setVisibility(View.VISIBLE);
			oneButtonLayout.setVisibility(View.GONE);

			Button videoDoorButton = (Button) rootView.findViewById(R.id.videoDoorOpen);
			(((GateDevice) gate)).attachTouchVibrate(videoDoorButton);

			Button intercomGateButton = (Button) rootView.findViewById(R.id.intercomGateOpen);
			gate.attachGateTouch(intercomGateButton);

		} else {
			intercomButtonsLayout.setVisibility(View.GONE);
			oneButtonLayout.setVisibility(View.VISIBLE);

			Button videogateButton = (Button) rootView.findViewById(R.id.videogateOpen);
			gate.attachGateTouch(videogateButton);

		}
	}

	private void showCameraTitle() {
		TextView cameraTitle = (TextView) rootView.findViewById(R.id.cameraTitle);
		cameraTitle.setText(camera.getAddress());
	}

	private void setupTopBar() {
		List<IpCamera> collectedGates = collectGates();
		// The cameras are split into pages with a size argument of 5, and this fragment listens
		// for the selection.
		List<List<IpCamera>> pages = CameraPagerController.paginate(collectedGates, 5);
		ViewPager pager = (ViewPager) rootView.findViewById(R.id.lightsFragmentTopBarViewPager);
		BaseApplication.getEventBus().post(new Events.RefreshEvent());
		CameraPagerController pagerController = new CameraPagerController(pages,
				pager,
				new CameraPagerController.DefaultSelectionState());
		pagerController.setListener(this);
	}

	private List<IpCamera> collectGates() {
		List<IpCamera> allGates = new ArrayList<>();
		List<VideoGateDevice> devices = HomeCenterState.getInstance().getApi().getAlarmItems();
		for (Device device : devices) {
			// Each alarm item is cast to VideoGate, and its camera id is looked up, keeping the
			// order of the alarm items.
			IpCamera camera = CameraImageHelper.findCameraById(((VideoGate) device).getCameraId());
			allGates.add(camera);
		}
		return allGates;
	}

	@Override
	public void onResult(IpCamera camera) {
		// The gate is looked up from the chosen camera, and the title, buttons and player are then
		// redirected to it.
		gate = ItemFinder.findItemByKey(camera);
		this.camera = camera;
		showCameraTitle();
		setupGateButtons();
		cameraHelper.setCamera(camera);
	}

	@Override
	public void onResume() {
		super.onResume();
		// An existing player is resumed; otherwise one is created for the camera container.
		if (cameraHelper != null) {
			cameraHelper.onResumed();
		} else {
			int width = computeCameraWidth();
			ViewGroup container = (ViewGroup) rootView.findViewById(R.id.cameraContainer);
			cameraHelper = new CameraViewPlayer(camera, container, width);
		}
		if (orientationListener != null) {
			orientationListener.start();
		}
	}

	private int computeCameraWidth() {
		// The player width is 80 percent of screen width, for example 1080 px gives 864.
		return (int) (UiUtils.getScreenSize().x * 0.8d);
	}

	@Override
	public void onPause() {
		// The player is paused and orientation tracking stopped before the base onPause runs.
		if (cameraHelper != null) {
			cameraHelper.onPaused();
		}
		if (orientationListener != null) {
			orientationListener.stop();
		}
		super.onPause();
	}

	@Override
	protected boolean isReady() {
		return false;
	}

	@Override
	protected int getTitleResId() {
		return R.string.EQUIPMENT_VIEW_VIDEOGATE;
	}

	@Override
	public String getScreenName() {
		return "Videogate";
	}
}
