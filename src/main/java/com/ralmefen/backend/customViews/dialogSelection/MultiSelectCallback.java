/*
 * Receives the checked picker items together with their list positions when a multi-selection is
 * confirmed.
 */
package com.ralmefen.backend.customViews.dialogSelection;

import java.util.List;

public interface MultiSelectCallback {
    void onResponse(List<PickerItem> selectedItems, List<Integer> selectedIndexes);
}
