package com.ralmefen.wear.heatingZones;

/**
 * Told which row of a picker the user tapped.
 */
public interface PickerListener {
    void onPick(PickerItem item);
}
