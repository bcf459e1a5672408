/*
 * Hosts one camera's stream in an inflated layout and passes the activity's lifecycle calls on to
 * a CameraViewPlayer. The constructor inflates the layout into this view and creates the player
 * through the first onResumed; later resumes and pauses go to that player. Attaching registers
 * this view with the activity for lifecycle callbacks, and detaching pauses the player before
 * unregistering.
 */
package com.ralmefen.backend.customViews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.model.IpCamera;

public class CameraVideoView extends LinearLayout implements BaseActivity.ActivityLifecycleListener {

    private static final int CAMERA_VIEW_LAYOUT = R.layout.camera_video_view;
    private CameraViewPlayer cameraViewPlayer;
    private int cameraId;
    private ViewGroup cameraContainer;
    private IpCamera camera;

    public CameraVideoView(BaseActivity dialog, IpCamera camera, int cameraId) {
        super(dialog);
        this.cameraId = cameraId;
        this.camera = camera;

        LayoutInflater inflater = LayoutInflater.from(BaseActivity.getBaseInstance2());
        View cameraLayout = inflater.inflate(CAMERA_VIEW_LAYOUT, this);
        cameraContainer = (ViewGroup) cameraLayout.findViewById(R.id.cameraContainer);

        initPlayer();
    }

    /**
     * Creation goes through onResumed, which builds the player only while the field is null; the
     * player starts its stream in its own constructor.
     */
    private void initPlayer() {
        onResumed();
    }

    @Override
    public void onResumed() {
        if(cameraViewPlayer != null){
            cameraViewPlayer.onResumed();
        }else {
            cameraViewPlayer = new CameraViewPlayer(camera, cameraContainer, cameraId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BaseActivity.getBaseInstance2().addLifecycleListener(this);
    }

    /**
     * Pausing first releases the player's view and request, so nothing keeps streaming into a
     * detached layout.
     */
    @Override
    protected void onDetachedFromWindow() {
        onPaused();
        BaseActivity.getBaseInstance2().removeLifecycleListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPaused() {
        if(cameraViewPlayer != null) {
            cameraViewPlayer.onPaused();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public CameraViewPlayer getCameraViewPlayer() {
        return cameraViewPlayer;
    }
}
