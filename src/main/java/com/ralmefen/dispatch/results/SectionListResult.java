package com.ralmefen.dispatch.results;

import com.ralmefen.backend.model.Section;

import java.util.List;

/**
 * Sections of one controller, as GET /api/sections returns them.
 */
public class SectionListResult {
    private List<Section> items;

    public SectionListResult(List<Section> items) {
        this.items = items;
    }

    public List<Section> getItems() {
        return items;
    }
}
