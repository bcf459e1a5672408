/*
 * Holds the picker items for a selection dialog; subclasses override getItems to hide items at
 * either end.
 */
package com.ralmefen.backend.model.selection;

import com.ralmefen.backend.customViews.dialogSelection.PickerItem;

import java.util.List;

public class DialogItemList {
    protected List<PickerItem> items;

    public DialogItemList(List<PickerItem> items) {
        this.items = items;
    }

    public List<PickerItem> getItems() {
        return items;
    }
}
