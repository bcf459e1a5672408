/*
 * Callback given to SceneCache.buildSceneItems, called with the new list only when the cached
 * scenes changed.
 */
package com.ralmefen.backend.cache;

import com.ralmefen.wear.ScenesList;

public interface ScenesUpdateListener {
    void onScenesUpdated(ScenesList updatedScenes);
}
