package com.ralmefen.dispatch.results;

import com.ralmefen.backend.model.Scene2;

import java.util.List;

/**
 * Scenes of one controller, as GET /api/scenes returns them.
 */
public class SceneListResult {
    private List<Scene2> items;

    public SceneListResult(List<Scene2> items) {
        this.items = items;
    }

    public List<Scene2> getItems() {
        return items;
    }
}
