package com.ralmefen.dispatch.results;

import android.util.SparseArray;

import com.ralmefen.backend.icons.download.SceneIcon;

/**
 * Scene icons of one controller, keyed by icon id.
 */
public class IconMapResult {
    private SparseArray<SceneIcon> icons;

    public IconMapResult(SparseArray<SceneIcon> icons) {
        this.icons = icons;
    }

    public SparseArray<SceneIcon> getIcons() {
        return icons;
    }
}
