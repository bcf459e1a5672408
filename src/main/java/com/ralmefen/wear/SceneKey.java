/*
 * Value key for a scene built from its id, name and type, usable in hash-based maps and sets.
 */
package com.ralmefen.wear;

import java.util.Arrays;

public class SceneKey {
    Integer sceneId;
    String sceneName;
    String sceneType;

    public SceneKey(Integer sceneId, String sceneName, String sceneType) {

        this.sceneId = sceneId;
        this.sceneName = sceneName;
        this.sceneType = sceneType;
    }

    @Override
    public boolean equals(Object obj) {
        // Two keys are equal only when all three fields match.
        if (obj instanceof SceneKey) {
            SceneKey sceneKey = (SceneKey) obj;
            if (sceneKey.getSceneId().equals(this.sceneId)
                    && sceneKey.getSceneType().equals(this.sceneType)
                    && sceneKey.getSceneName().equals(this.sceneName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal keys land in the same
        // bucket; Arrays.hashCode accepts null elements.
        return Arrays.hashCode(new Object[]{sceneId, sceneName, sceneType});
    }

    public Integer getSceneId() {
        return sceneId;
    }

    public String getSceneType() {
        return sceneType;
    }

    public String getSceneName() {
        return sceneName;
    }

    @Override
    public String toString() {
        return "SCENE: " + sceneId + " " + sceneName + " " + sceneType;
    }
}
