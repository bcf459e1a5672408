/*
 * Timer control tile for an alarm scene. The constructor inflates control_scene_alarm into this
 * view and binds it. It then calls onResume to look up the controls, attaches listeners and calls
 * onPause. onResume does not call the parent's version; it only assigns view fields, so calling it
 * again repeats the same lookups.
 */
package com.ralmefen.customViews;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.baseControls.BaseControlTimer;
import com.ralmefen.backend.model.Scene;

public class AlarmSceneView extends BaseControlTimer {

    public AlarmSceneView(BaseActivity activity, Scene scene) {
        super(activity, scene);
        container = (ViewGroup) LayoutInflater.from(app).inflate(R.layout.control_scene_alarm, this);
        bindViews(container);
        // onResume comes before bindListeners, so the button fields are assigned before listeners
        // are attached.
        onResume();
        bindListeners();
        onPause();
    }

    @Override
    public void onResume() {
        iconView = findViewById(R.id.img);
        startButton = findViewById(R.id.play);
        pauseButton = findViewById(R.id.stop);
        stopButton = findViewById(R.id.undo);
        nameText = findViewById(R.id.name);
        descriptionText = findViewById(R.id.alarmSceneText);
        timeText = findViewById(R.id.alarmSceneCountdown);
        topRow = findViewById(R.id.buttonContainerPlayStop);
        bottomRow = findViewById(R.id.buttonContainerUndo);
        // The status text lives in the sub-control container, not in this view's own tree.
        statusText = getSubControlContainer().findViewById(R.id.controlStatus);
    }
}
