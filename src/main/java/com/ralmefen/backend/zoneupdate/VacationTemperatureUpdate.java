/*
 * Sets a zone's vacation temperature from the chosen value and zeroes its hand temperature and
 * timestamp; no mode is involved, so the base class gets a null selection.
 */
package com.ralmefen.backend.zoneupdate;

import com.ralmefen.backend.customViews.dialogSelection.HeatingZoneItem;
import com.ralmefen.backend.customViews.dialogSelection.ValueItem;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.backend.model.heating_zone.heating_zone_properties.HeatingZoneProperties;

public class VacationTemperatureUpdate extends ZoneUpdateAction {

    public VacationTemperatureUpdate(ValueItem dialog) {
        super(null, dialog);
    }

    @Override
    public HeatingZone updateZone(HeatingZoneItem selection) {
        HeatingZone zone = selection.getZone();
        HeatingZoneProperties properties = zone.getProperties();
        // Same conversion as the hand update: an Integer of 18 is stored as 18.0.
        properties.setVacationTemperature((double) dialog.getIntValue().intValue());
        properties.setHandTemperature(0.0);
        properties.setHandTimestamp(0L);
        return zone;
    }

    @Override
    public boolean isValid() {
        // Only the value is checked, since selection is always null in this class.
        return this.dialog != null;
    }
}
