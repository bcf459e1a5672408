/*
 * Pairs the items chosen in the two pickers into one PickerItem, so a callback typed for a single
 * item can carry both; the getters return them in picker order and toString shows both.
 */
package com.ralmefen.backend.customViews.dialogSelection.doubleSelection;

import com.ralmefen.backend.customViews.dialogSelection.PickerItem;

public class DoubleSelectionItem implements PickerItem {

    private PickerItem firstItem;
    private PickerItem secondItem;

    public DoubleSelectionItem(PickerItem firstItem, PickerItem secondItem) {
        this.firstItem = firstItem;
        this.secondItem = secondItem;
    }

    public PickerItem getFirstItem() {
        return firstItem;
    }

    public PickerItem getSecondItem() {
        return secondItem;
    }

    @Override
    public String toString() {
        return "DoubleSelectionItem{" +
                "firstItem=" + firstItem +
                ", secondItem=" + secondItem +
                '}';
    }
}
