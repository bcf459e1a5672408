package com.ralmefen.backend.customViews.dialogSelection;

/**
 * BarrelPicker may pass null when it holds no items.
 */
public interface PickerCallback {
    /**
     * called with the currently selected picker item
     */
    void onResponse(PickerItem item);
}
