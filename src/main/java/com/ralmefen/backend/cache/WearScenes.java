/*
 * One stored cache entry: a home center serial and its scene keys. SceneCache reads and writes
 * lists of these as JSON and edits sceneList in place when saving, so the getter hands out the
 * live list.
 */
package com.ralmefen.backend.cache;

import com.ralmefen.wear.SceneKey;

import java.util.List;

public class WearScenes {
    String hcSerializedName;
    List<SceneKey> sceneList;

    public WearScenes(String hcSerializedName, List<SceneKey> sceneList) {
        this.hcSerializedName = hcSerializedName;
        this.sceneList = sceneList;
    }

    public String getHcSerializedName() {
        return hcSerializedName;
    }

    public void setHcSerializedName(String hcSerializedName) {
        this.hcSerializedName = hcSerializedName;
    }

    public List<SceneKey> getSceneList() {
        return sceneList;
    }

    public void setSceneList(List<SceneKey> sceneList) {
        this.sceneList = sceneList;
    }
}
