/*
 * Tile for a central scene key state. onResume inflates control_scene_controller into this view,
 * binds it and finds the icon, name and key number badge. The constructor runs onResume once,
 * hides the badge and calls onPause, which only defers to the parent.
 */
package com.ralmefen.customViews;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.baseControls.BaseControlDevice;
import com.ralmefen.backend.model.CentralSceneKeyState;

public class SceneControllerView extends BaseControlDevice {

    public SceneControllerView(BaseActivity activity, CentralSceneKeyState keyState) {
        super(activity, keyState);
        onResume();
        hideBadge();
        onPause();
    }

    @Override
    public void onResume() {
        // The layout is inflated and attached to this view again on every onResume call.
        super.bindViews((ViewGroup) LayoutInflater.from(mainActivity).inflate(R.layout.control_scene_controller, this));
        iconView = findViewById(R.id.img);
        nameText = findViewById(R.id.name);
        badgeText = findViewById(R.id.keyNumber);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
