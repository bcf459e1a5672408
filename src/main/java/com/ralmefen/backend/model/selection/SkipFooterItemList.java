/*
 * Exposes all items except the last three, as a view backed by the original list; with fewer than
 * three items getItems throws.
 */
package com.ralmefen.backend.model.selection;

import com.ralmefen.backend.customViews.dialogSelection.PickerItem;

import java.util.List;

public class SkipFooterItemList extends DialogItemList {

    public SkipFooterItemList(List<PickerItem> items) {
        super(items);
    }

    @Override
    public List<PickerItem> getItems() {
        return items.subList(0, items.size() - 3);
    }
}
