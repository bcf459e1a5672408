package com.ralmefen.wear;

/**
 * A scene in the list the watch shows. Same JSON as SceneKey (sceneId, sceneName, sceneType);
 * sceneType carries the name of the scene's icon.
 */
public class SceneItem extends SceneKey {

    public SceneItem(Integer sceneId, String sceneName, String sceneType) {
        super(sceneId, sceneName, sceneType);
    }

    public Integer getId() {
        return getSceneId();
    }

    public String getIconName() {
        return getSceneType();
    }
}
