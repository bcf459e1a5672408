/*
 * Shows a scene with a run button, or a section or room summary, depending on range, which the
 * constructor sets to SCENE. The lifecycle hooks are empty, so the views change only when a
 * subclass calls updateViews after assigning them. Only the scene branch wires runListener. A
 * click logs analytics, then shows the alarm toast, opens the fingerprint dialog for PIN-protected
 * scenes, or runs the scene directly.
 */
package com.ralmefen.backend.baseControls;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.ControlSourceEvent;
import com.ralmefen.backend.icons.download.RoomIcon;
import com.ralmefen.backend.icons.download.SceneIcon;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Scene2;
import com.ralmefen.backend.model.Section;

public class BaseControlScene extends BaseControl {

    protected ControlRange range;
    /**
     * Optional label sent with run-scene analytics; when it is null, an empty string is sent
     * instead.
     */
    protected BaseControl.ControlLocation origin;

    protected Scene2 scene;
    protected Section section;
    protected Room room;

    protected ImageView iconView;
    protected TextView nameView;
    protected Button actionButton;
    protected TextView roomView;

    public BaseControlScene(BaseActivity activity, Scene2 scene) {
        super(activity);
        this.scene = scene;
        range = ControlRange.SCENE;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @SuppressLint("ShowToast")
    protected void updateViews() {
        switch (range) {
            case SECTION:
                SceneIcon.setSceneImage("", iconView, mainActivity);
                nameView.setText(section.getName());
                break;
            case ROOM:
                RoomIcon.setRoomImage(room.getIconId(), iconView, mainActivity);
                nameView.setText(room.getName());
                // Requires the room's section id to be present in the device map, unlike the scene
                // branch, which shows an empty label when its room is missing.
                roomView.setText(HomeCenterState.getInstance().getDeviceMap().get(room.getSectionId()).getName());
                break;
            default:
                nameView.setText(scene.getName());
                if (roomView != null) {
                    roomView.setText(HomeCenterState.getInstance().getGroupMap().get(scene.getRoomId()) != null
                            ? HomeCenterState.getInstance().getGroupMap().get(scene.getRoomId()).getName()
                            : "");
                }
                actionButton.setOnClickListener(runListener);
                SceneIcon.setSceneImage(SceneIcon.getSceneName(scene.getIconId()), iconView, mainActivity);
                break;
        }
        // The toast is built on every call but shown only from runListener, so updateViews must
        // have run before any click during an alarm. ShowToast is suppressed because makeText is
        // not followed by show here.
        toast = (Toast.makeText(getContext(), getResources().getString(R.string.start_scene_when_alarm), Toast.LENGTH_LONG));
    }

    Toast toast;
    View.OnClickListener runListener = new View.OnClickListener() {

        public void onClick(View v) {

            // Analytics is recorded before the alarm check, so clicks blocked by an active alarm
            // are counted too.
            logRunAnalytics();

            if (mainActivity.getSessionHelper().alarmActive) {
                toast.show();
                return;
            }

            // PIN-protected scenes are handed to the fingerprint dialog instead of being started
            // here.
            if (scene.getProtectedByPin()) {
                mainActivity.getSessionHelper().showSceneFingerprintDialog(scene);
            } else {
                scene.runScene(BaseApplication.getInstance(), BaseApplication.getInstance(), null);
            }
        }

    };

    private void logRunAnalytics() {
        if (origin == null) {
            AnalyticsManager.getInstance().trackEventNow(
                    AnalyticsManager.EventCategory.RUN_SCENE,
                    ControlSourceEvent.APP,
                    "");
        } else {
            AnalyticsManager.getInstance().trackEventNow(
                    AnalyticsManager.EventCategory.RUN_SCENE,
                    ControlSourceEvent.APP,
                    origin.name());
        }
    }

    @Override
    public int getItemId() {
        return scene.getSceneId();
    }

}
