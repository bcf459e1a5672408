package com.ralmefen.fragments;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.ralmefen.R;
import com.ralmefen.alarm.dialogs.OrientationHelper;
import com.ralmefen.backend.customViews.CameraViewPlayer;
import com.ralmefen.backend.model.IpCamera;

/**
 * Base of the screens that show one camera (CameraFragment, VideogateFragment). Turning the
 * device to landscape opens the camera in the full-screen dialog, and turning it back to
 * portrait closes the dialog. The dialog draws through the same player as the screen; when it
 * closes, the player goes back to the screen's camera container.
 */
public abstract class CameraRotationFragment extends BaseFragment {
    protected View rootView;
    protected IpCamera camera;
    protected CameraViewPlayer cameraHelper;
    protected CameraFullViewDialog fullScreenDialog;
    /**
     * Started when created; subclasses stop it in onPause and start it again in onResume.
     */
    protected OrientationHelper orientationListener;

    protected void initOrientationListener() {
        orientationListener = new OrientationHelper(getActivity(), new OrientationHelper.OrientationCallback() {
            @Override
            public void onOrientationChanged(OrientationHelper.ScreenOrientation orientation) {
                onDeviceRotated(orientation);
            }
        });
    }

    private void onDeviceRotated(OrientationHelper.ScreenOrientation orientation) {
        boolean showing = fullScreenDialog != null && fullScreenDialog.isShowing();
        boolean landscape = orientation == OrientationHelper.ScreenOrientation.LEFT
                || orientation == OrientationHelper.ScreenOrientation.RIGHT;
        if (landscape && !showing && cameraHelper != null) {
            openFullScreen();
        } else if (!landscape && showing) {
            fullScreenDialog.dismiss();
        }
    }

    /**
     * Shows the current camera in the full-screen dialog. The dialog releases the player when it
     * closes; the player then streams into this screen's container again.
     */
    protected void openFullScreen() {
        fullScreenDialog = new CameraFullViewDialog(getActivity(), camera, cameraHelper);
        fullScreenDialog.setOnDismissListener(this::onFullScreenClosed);
        fullScreenDialog.show();
    }

    private void onFullScreenClosed(DialogInterface dialog) {
        if (isResumed() && cameraHelper != null) {
            cameraHelper.setContainer((ViewGroup) rootView.findViewById(R.id.cameraContainer));
            cameraHelper.onResumed();
        }
    }

    @Override
    public void onDestroyView() {
        if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
            fullScreenDialog.dismiss();
        }
        super.onDestroyView();
    }
}
