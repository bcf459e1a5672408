/*
 * Holds what one picker column starts with: a title string resource, the list of items and the
 * index to preselect. DoubleSelectionDialog reads all three once when binding a picker, and the
 * list is kept as given, not copied. There are no setters, so a selector's values are fixed once
 * built.
 */
package com.ralmefen.backend.customViews.dialogSelection.doubleSelection;

import com.ralmefen.backend.customViews.dialogSelection.PickerItem;

import java.util.List;

public class Selector {

    private List<PickerItem> items;
    private int selectedPosition;
    private int titleResId;

    public Selector(int titleResId, List<PickerItem> items, int selectedPosition) {
        this.titleResId = titleResId;
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    public List<PickerItem> getItems() {
        return items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getTitleResId() {
        return titleResId;
    }

    @Override
    public String toString() {
        return "Selector{" +
                "titleResId=" + titleResId +
                ", items=" + items +
                ", selectedPosition=" + selectedPosition +
                '}';
    }
}
