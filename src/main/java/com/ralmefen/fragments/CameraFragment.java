/*
 * Shows one camera: its picture in a CameraViewPlayer, direction buttons or a Nest on/off toggle,
 * a picture button and a stop button, with a top bar pager for switching cameras. onResume reads
 * the selected port from App, finds that camera, resumes or builds the player and applies
 * updateControls. Choosing another camera in the top bar goes through onResult(IpCamera), which
 * swaps the camera on the same player. The player, camera, root view and dialog fields are
 * inherited rather than declared here. Device refreshes reach onResult(List) between onResume and
 * onPause, and they only update the Nest toggle.
 */
package com.ralmefen.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.ralmefen.CameraPagerController;
import com.ralmefen.R;
import com.ralmefen.app.App;
import com.ralmefen.backend.AppCallbacks;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.api.ListCallback;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.CameraViewPlayer;
import com.ralmefen.backend.helpers.CameraImageHelper;
import com.ralmefen.backend.helpers.HoldCallback;
import com.ralmefen.backend.helpers.RepeatingTouchListener;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.model.IpCamera;
import com.ralmefen.backend.model.NestSwitchDevice;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

/**
 * Detail screen for one camera: pan buttons or a Nest on/off toggle, a picture button, and
 * tap-to-fullscreen. The camera comes from the selected camera that CamerasFragment sets.
 */
public class CameraFragment extends CameraRotationFragment implements ListCallback,
		AppCallbacks.ModelCallback {

	private Button downButton;
	private Button leftButton;
	private Button rightButton;
	private Button upButton;
	private Button stopButton;
	private Button capturePictureButton;
	private ToggleButton nestToggle;
	private LinearLayout nestButtonWrapper;
	private LinearLayout cameraButtonsWrapper;
	/**
	 * Port of the current camera, used as its id; set in both onResume and onResult(IpCamera).
	 */
	private Integer cameraId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A retained instance keeps cameraHelper across configuration changes, so onResume
        // restarts the existing player, pointed here at the new layout's container, instead of
        // building a new one.
        setRetainInstance(true);

        rootView = inflater.inflate(R.layout.fragment_camera_view, container, false);
        // The player is still null on a first creation and is built later, in onResume or
        // onResult.
        if (cameraHelper != null) {
            cameraHelper.setContainer((ViewGroup) rootView.findViewById(R.id.cameraContainer));
        }

        setupPager();
        bindViews();
        initOrientationListener();

        return rootView;
    }

    private void setupPager() {
        // The top bar pages the same sensor list with a page size of 5. No field holds the
        // controller; it lives on only through the pager and its listener.
        List<List<IpCamera>> pagedCameras = CameraPagerController.paginate(loadCameras(), 5);
        ViewPager topBarPager = (ViewPager)rootView.findViewById(R.id.lightsFragmentTopBarViewPager);
        CameraPagerController pagerController = new CameraPagerController(
                pagedCameras,
                topBarPager,
                new CameraPagerController.AppSelectionState());

        // Picking a camera in the top bar calls back onResult(IpCamera) on this fragment.
        pagerController.setListener(this);
    }

    /**
     * Must run after rootView is inflated and before updateControls, which uses every button and
     * wrapper set here.
     */
    void bindViews() {
        leftButton = (Button) rootView.findViewById(R.id.cameraButtonLeft);
        downButton = (Button) rootView.findViewById(R.id.cameraButtonDown);
        rightButton = (Button) rootView.findViewById(R.id.cameraButtonRight);
        upButton = (Button) rootView.findViewById(R.id.cameraButtonUp);
        stopButton = (Button) rootView .findViewById(R.id.cameraButtonStop);
        capturePictureButton = (Button) rootView .findViewById(R.id.cameraButtonCapturePicture);
        nestToggle = (ToggleButton) rootView.findViewById(R.id.nestButton);
        cameraButtonsWrapper = (LinearLayout) rootView.findViewById(R.id.cameraButtonsWrapper);
        nestButtonWrapper = (LinearLayout) rootView.findViewById(R.id.nestButtonWrapper);

        // A tap on the picture area goes to onContainerClicked to open full screen.
        rootView.findViewById(R.id.cameraContainer).setOnClickListener(CameraFragment.this::onContainerClicked);

    }

    /**
     * Does nothing until a player exists, which onResume or onResult builds. It also does nothing
     * while the full-screen dialog is already showing, so repeated taps never stack dialogs. A
     * stream is started first if the player has none, before the dialog opens.
     */
    private void onContainerClicked(View view) {
        if (cameraHelper != null && (fullScreenDialog == null || !fullScreenDialog.isShowing())) {
            if (!cameraHelper.hasStream()) {
                cameraHelper.startStream();
            }
            openFullScreen();
            AnalyticsManager.getInstance().trackEvent(
                    AnalyticsManager.EventCategory.CAMERA,
                    AnalyticsManager.EventAction.FULL_SCREEN,
                    "open by click");
        }
    }

    /**
     * The list is read fresh from HomeCenterState each time the view is created.
     */
    private List<IpCamera> loadCameras() {
        return HomeCenterState.getInstance().getSensors();
    }

    /**
     * Called when the top bar selects a camera. Unlike onResume it does not store the choice in
     * App, so a later onResume goes back to the camera held there.
     */
    @Override
    public void onResult(IpCamera cameras) {
        BaseApplication.logCustom("CCC", cameras.getAddress());
        camera = cameras;

        cameraId = camera.getPort();
        // Controls are rebuilt for the new camera before the player is switched to it.
        updateControls();
        if (cameraHelper != null) {
			cameraHelper.setCamera(camera);
		} else {
			// Builds a player here if the top bar fires before onResume has made one, sized by
			// calculateImageSize.
			cameraHelper = new CameraViewPlayer(camera, (ViewGroup) rootView.findViewById(R.id.cameraContainer), calculateImageSize());
			cameraHelper.setCamera(camera);
		}
    }

	/**
	 * Requires bindViews to have run and camera to be non-null. It runs on every resume and every
	 * camera change, so each call resets enabled state, alpha and visibility. Disabled controls
	 * show at alpha 0.3, enabled ones at 1.0. The capture listener is set for every camera, Nest
	 * or not.
	 */
	private void updateControls() {
        // camera buttons
        if (camera.isRecordingSupported()) {
            setupTouchListeners();
            enableMoveButtons();
        } else {
            disableMoveButtons();
        }

        // take picture button
        capturePictureButton.setOnClickListener(CameraFragment.this::onCapturePictureClicked);

        // stop button
        if (camera.isRecordingEnabled()) {
            stopButton.setOnClickListener(CameraFragment.this::onStopClicked);
            stopButton.setEnabled(true);
            ViewHelper.setAlpha(stopButton, 1.0f);
        } else {
            stopButton.setEnabled(false);
            ViewHelper.setAlpha(stopButton, 0.3f);
        }

        // Nest devices swap the direction buttons for the toggle; all other cameras hide the
        // toggle.
        if (camera instanceof NestSwitchDevice) {
            showNestControls();
        } else {
            showMoveControls();
        }
    }

    /**
     * The toast appears before sendImageByEmail is called, and the camera's port is used as the
     * analytics label.
     */
    private void onCapturePictureClicked(View view) {
        BaseApplication.getInstance().showToast(R.string.camera_image_sent).show();
		camera.sendImageByEmail();
		AnalyticsManager.getInstance().trackEvent(
				AnalyticsManager.EventCategory.CAMERA,
				AnalyticsManager.EventAction.MAKE_SCREEN,
				camera.getPort().toString());
	}

	private void onStopClicked(View view) {
		BaseApplication.logCustom("CAMERA", "STOP");
		// Sends the string "moveStop" through setPassword, the same call each direction button
		// makes on release.
		camera.setPassword("moveStop");
	}

	/**
	 * Width of the picture: 80% of the screen width, truncated. For example, 1080 px gives 864.
	 */
	private int calculateImageSize() {
		return (int) (0.8 * UiUtils.getScreenSize().x);
	}

    /**
     * Each direction gets a hold listener only when its own flag is true: left on
     * isSnapshotEnabled, down on isConnected, right on isStreamEnabled and up on isRecording. A
     * button whose flag is false gets no new listener here, so it keeps any listener set by an
     * earlier call for another camera.
     */
    private void setupTouchListeners() {
        if (camera.isSnapshotEnabled()) {
            leftButton.setOnTouchListener(new RepeatingTouchListener( new HoldCallback() {
                @Override
                public void onHold() {
                    // onHold sends the direction's string and onRelease sends "moveStop"; all four
                    // buttons use this same pair.
                    camera.setPassword("moveLeft");
                }

                @Override
                public void onRelease() {
                    camera.setPassword("moveStop");
                }
            }));
        }

        if (camera.isConnected()) {
            downButton.setOnTouchListener(new RepeatingTouchListener(new HoldCallback() {
                @Override
                public void onHold() {
                    camera.setPassword("moveDown");
                }

                @Override
                public void onRelease() {
                    camera.setPassword("moveStop");
                }
            }));
        }

        if (camera.isStreamEnabled()) {
            rightButton.setOnTouchListener(new RepeatingTouchListener(new HoldCallback() {
                @Override
                public void onHold() {
                    camera.setPassword("moveRight");
                }

                @Override
                public void onRelease() {
                    camera.setPassword("moveStop");
                }
            }));
        }

        if (camera.isRecording()) {
            upButton.setOnTouchListener(new RepeatingTouchListener(new HoldCallback() {
                @Override
                public void onHold() {
                    camera.setPassword("moveUp");
                }

                @Override
                public void onRelease() {
                    camera.setPassword("moveStop");
                }
            }));
        }
    }

    /**
     * Enables all four direction buttons at full alpha; disableMoveButtons mirrors it at 0.3.
     */
    private void enableMoveButtons() {
        leftButton.setEnabled(true);
        ViewHelper.setAlpha(leftButton, 1.0f);

        rightButton.setEnabled(true);
        ViewHelper.setAlpha(rightButton, 1.0f);

        downButton.setEnabled(true);
        ViewHelper.setAlpha(downButton, 1.0f);

        upButton.setEnabled(true);
        ViewHelper.setAlpha(upButton, 1.0f);
    }

    private void disableMoveButtons() {
        leftButton.setEnabled(false);
        ViewHelper.setAlpha(leftButton, 0.3f);

        rightButton.setEnabled(false);
        ViewHelper.setAlpha(rightButton, 0.3f);

        downButton.setEnabled(false);
        ViewHelper.setAlpha(downButton, 0.3f);

        upButton.setEnabled(false);
        ViewHelper.setAlpha(upButton, 0.3f);
    }

    /**
     * Callers must already have checked that camera is a NestSwitchDevice, because every cast
     * below relies on it. The toggle's state is read before its on and off captions are set.
     */
    private void showNestControls() {
        nestButtonWrapper.setVisibility(View.VISIBLE);
        cameraButtonsWrapper.setVisibility(View.GONE);
        updateNestState();
        nestToggle.setTextOn(((NestSwitchDevice) camera).getCaptionOn());
        nestToggle.setTextOff(((NestSwitchDevice) camera).getCaptionOff());
        nestToggle.setOnClickListener(CameraFragment.this::onNestToggled);
    }

    /**
     * ToggleButton flips its checked state before the click listener runs, so isChecked is the
     * state the user just chose.
     */
    private void onNestToggled(View view) {
        ((NestSwitchDevice) camera).setOnOff(nestToggle.isChecked());
    }

    private void showMoveControls() {
        nestButtonWrapper.setVisibility(View.GONE);
        cameraButtonsWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the device's current state into the toggle. Runs when the Nest controls are shown,
     * and again from onResult(List) when this device's port has changed.
     */
    private void updateNestState() {
        nestToggle.setText(((NestSwitchDevice) camera).getJpgPathNormalized());
        nestToggle.setChecked(((NestSwitchDevice) camera).isOn3());
    }

    @Override
    public void onPause() {
        // Undoes onResume in turn: refresh callbacks stop, then the player pauses, then the
        // orientation listener stops, all before the superclass pause.
        getDebugActivity().getRefreshManager().removeDeviceListener(this);
        if (cameraHelper != null) {
            cameraHelper.onPaused();
        }
        orientationListener.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refresh callbacks are registered before the camera lookup, so they stay registered even
        // if the lookup finds nothing; onPause removes them.
        getDebugActivity().getRefreshManager().addDeviceListener(this);
        // The selected camera is the port stored by CamerasFragment.openCamera. CamerasFragment
        // resets it to -1 when it resumes.
        cameraId = ((App) getActivity().getApplication()).getSelectedCamera();
        camera = CameraImageHelper.findCameraById(cameraId);
        // With no matching camera nothing below runs: the player is neither resumed nor built, and
        // the orientation listener and controls are left as they were.
        if (camera == null) {
            return;
        }
        // A player kept by the retained instance is resumed; otherwise a new one is built for this
        // camera.
        if (cameraHelper != null) {
			cameraHelper.onResumed();
		} else {
			cameraHelper = new CameraViewPlayer(camera, (ViewGroup) rootView.findViewById(R.id.cameraContainer), calculateImageSize());
		}
        if (orientationListener != null) {
            orientationListener.start();
        }
        updateControls();
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the activity may rotate with the sensor into any of
        // the four orientations. getActivity is null while detached, so that case is skipped.
        if (isVisibleToUser) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
    }

	@Override
	public void onResult(List<Integer> changedSensors) {
		// Gets the ports of changed devices from the refresh manager. Only a Nest toggle is
		// refreshed, and only when its own port is in the list.
		if (camera != null && changedSensors.contains(camera.getPort()) && camera instanceof NestSwitchDevice) {
			updateNestState();
		}
	}

	@Override
	public String getScreenName() {
		return "Camera";
	}

    @Override
    protected int getTitleResId() {
        return R.string.SECURITY_VIEW_CAMERAS;
    }

    @Override
    public boolean isAnimationDisabled() {
        return true;
    }

}
