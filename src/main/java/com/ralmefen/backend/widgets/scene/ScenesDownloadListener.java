/*
 * Success callback carrying the loaded scenes and their icons keyed by icon id;
 * SceneSelectionFragment implements it with a lambda.
 */
package com.ralmefen.backend.widgets.scene;

import android.util.SparseArray;

import com.ralmefen.backend.icons.download.SceneIcon;
import com.ralmefen.backend.model.Scene2;

import java.util.List;

public interface ScenesDownloadListener {
    void OnScenesDownloaded(List<Scene2> scenes, SparseArray<SceneIcon> icons);
}
