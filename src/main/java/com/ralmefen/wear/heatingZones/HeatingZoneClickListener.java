package com.ralmefen.wear.heatingZones;

import com.ralmefen.wear.HeatingZoneViewModel;

/**
 * Told which zone of the list the user tapped.
 */
public interface HeatingZoneClickListener {
    void onZoneClick(HeatingZoneViewModel zone);
}
