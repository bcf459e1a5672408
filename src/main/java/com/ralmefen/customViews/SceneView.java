/*
 * Scene tile. The constructor calls onResume to inflate control_scene and find the icon, play
 * button and name. It then calls updateViews to fill them.
 */
package com.ralmefen.customViews;

import android.view.LayoutInflater;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.baseControls.BaseControlScene;
import com.ralmefen.backend.model.Scene2;

public class SceneView extends BaseControlScene {

    public SceneView(BaseActivity activity, Scene2 scene) {
        super(activity, scene);
        onResume();
        updateViews();
    }

    @Override
    public void onResume() {
        // The layout is attached to this view each time onResume runs.
        LayoutInflater.from(mainActivity).inflate(R.layout.control_scene, this);
        iconView = findViewById(R.id.img);
        actionButton = findViewById(R.id.play);
        nameView = findViewById(R.id.name);
    }
}
