/*
 * Picks the concrete thermostat widget class. create chooses by the device's runtime type at
 * setup. convert chooses by the stored thermostatType when a widget is loaded again, copying its
 * title, type, icon, ids and HC system key.
 */
package com.ralmefen.backend.widgets.device_widgets.thermostat;

import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.thermostat.ThermostatDevice2;
import com.ralmefen.backend.widgets.device_widgets.thermostat.danfoss.DanfossThermostatWidget;
import com.ralmefen.backend.widgets.device_widgets.thermostat.ralmefen.ThermostatRalmefenWidget;
import com.ralmefen.logging.Logger;

public class ThermostatWidgetFactory {

    // Rebuilds the concrete widget from stored base widget data
    public ThermostatWidget convert(BaseThermostatWidget baseThermostatWidget) {
        // A null thermostatType throws NullPointerException here; both enum constants have a case,
        // so neither of them reaches the default branch.
        switch (baseThermostatWidget.thermostatType) {
            case RALMEFEN:
                Logger.logThermostat("transforming to RalmefenThermostat");
                // Uses the field-based ThermostatWidget constructor, so the stored deviceId
                // carries over instead of being read from a device port.
                return new ThermostatRalmefenWidget(baseThermostatWidget.getTitle(), baseThermostatWidget.getType(), baseThermostatWidget.getIconName(), baseThermostatWidget.getWidgetId(), baseThermostatWidget.getHcSystemKey(), baseThermostatWidget.getDeviceId());
            case DANFOS:
                Logger.logThermostat("transforming to Danfos");
                return new DanfossThermostatWidget(baseThermostatWidget.getTitle(), baseThermostatWidget.getType(), baseThermostatWidget.getIconName(), baseThermostatWidget.getWidgetId(), baseThermostatWidget.getHcSystemKey(), baseThermostatWidget.getDeviceId());
            default:
                return null;
        }
    }

    /**
     * Only a ThermostatDevice2 yields a Ralmefen widget; every other device becomes a Danfoss
     * widget.
     */
    public ThermostatWidget create(Device device, String hcSystemKey, int widgetId) {
        return device instanceof ThermostatDevice2
                ? new ThermostatRalmefenWidget(device, hcSystemKey, widgetId)
                : new DanfossThermostatWidget(device, hcSystemKey, widgetId);
    }
}
