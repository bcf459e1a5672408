/*
 * No-argument failure callback; SceneSelectionFragment supplies one that shows a download-problem
 * message.
 */
package com.ralmefen.backend.widgets.scene;

public interface ErrorListener {
    void onError();
}
