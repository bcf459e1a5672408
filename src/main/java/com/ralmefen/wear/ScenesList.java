package com.ralmefen.wear;

import java.util.ArrayList;
import java.util.List;

/**
 * The scenes chosen for the watch on the phone (SceneCache), for one controller, as sent in the
 * body of the /SCENES message.
 */
public class ScenesList {
    private List<SceneItem> scenes;
    private String hcSystemSerializedName;

    public ScenesList(List<SceneKey> scenes, String hcSystemSerializedName) {
        this.scenes = new ArrayList<>();
        for (SceneKey key : scenes) {
            this.scenes.add(new SceneItem(key.getSceneId(), key.getSceneName(), key.getSceneType()));
        }
        this.hcSystemSerializedName = hcSystemSerializedName;
    }

    /**
     * Null when a received list carried no scenes.
     */
    public List<SceneItem> getScenes() {
        return scenes;
    }

    public String getHcSystemSerializedName() {
        return hcSystemSerializedName;
    }
}
