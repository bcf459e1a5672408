/*
 * Picker entry wrapping a HeatingZone; the picker shows it by the zone's name, and getZone gives
 * back the zone itself.
 */
package com.ralmefen.backend.customViews.dialogSelection;

import com.ralmefen.backend.model.heating_zone.HeatingZone;

public class HeatingZoneItem implements PickerItem
{
    private final HeatingZone zone;

    public HeatingZoneItem(HeatingZone zone)
    {
        this.zone = zone;
    }

    public HeatingZone getZone()
    {
        return zone;
    }

    @Override
    public String toString()
    {
        return zone.getName();
    }
}
