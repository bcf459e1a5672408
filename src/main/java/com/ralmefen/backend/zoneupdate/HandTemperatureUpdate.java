/*
 * Sets a zone's hand temperature and timestamp from the chosen value and mode, and clears its
 * vacation temperature.
 */
package com.ralmefen.backend.zoneupdate;

import com.ralmefen.backend.customViews.dialogSelection.HeatingZoneItem;
import com.ralmefen.backend.customViews.dialogSelection.ModeItem;
import com.ralmefen.backend.customViews.dialogSelection.ValueItem;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.backend.model.heating_zone.heating_zone_properties.HeatingZoneProperties;

public class HandTemperatureUpdate extends ZoneUpdateAction {

    public HandTemperatureUpdate(ModeItem selection, ValueItem dialog) {
        super(selection, dialog);
    }

    @Override
    public HeatingZone updateZone(HeatingZoneItem selection) {
        HeatingZone zone = selection.getZone();
        HeatingZoneProperties properties = zone.getProperties();
        // The Integer is unboxed and widened to double, so 21 becomes 21.0; a null Integer from
        // getIntValue throws NullPointerException.
        properties.setHandTemperature((double) dialog.getIntValue().intValue());
        properties.setHandTimestamp(this.selection.getAbsoluteValue());
        properties.setVacationTemperature(0.0);
        // The zone object is changed in place and the same instance is returned.
        return zone;
    }

    @Override
    public boolean isValid() {
        return this.dialog != null && this.selection != null;
    }
}
