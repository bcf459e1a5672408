/*
 * Heating-zone wizard that starts at ZoneNamePage and sends both the weekday and weekend schedule
 * pages to ThermostatSuccessPage2. It also serves as the HeatingZoneView, keeping the selected
 * zone and an enabled flag in memory for the pages to read and write. Finishing sends no API
 * request: sendRequests only asks the AddDeviceFlow to show the success page.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.AddDeviceCallbacks2;
import com.ralmefen.backend.addDevice.AddDeviceFlow;
import com.ralmefen.backend.addDevice.heatingZone.HeatingZoneWeekdayPage;
import com.ralmefen.backend.addDevice.heatingZone.HeatingZoneWeekendPage;
import com.ralmefen.backend.addDevice.heatingZone.ThermostatSuccessPage2;
import com.ralmefen.backend.addDevice.heatingZone.ZoneNamePage;
import com.ralmefen.backend.api.DeviceApi;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HeatingZoneSequence extends AddDeviceRequest implements AddDeviceCallbacks2.HeatingZoneView {
    private final AddDeviceFlow callback;
    private HeatingZone heatingZone;
    private boolean zoneSelected;

    public HeatingZoneSequence(AddDeviceFlow callbacks) {
        // Type and graph id are passed as null; this class's own code never reads them.
        super(null, null);
        this.callback = callbacks;
    }

    @Override
    public HashMap<Class<?>, List<Class<?>>> getBranches() {
        return new HashMap<>();
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        return new HashMap<Class<?>, Class<?>>() {{
            put(HeatingZoneWeekdayPage.class, ThermostatSuccessPage2.class);
            put(HeatingZoneWeekendPage.class, ThermostatSuccessPage2.class);
        }};
    }

    @Override
    public Class<?> getStartStep() {
        return ZoneNamePage.class;
    }

    @Override
    public void setSelectedHeatingZone(HeatingZone heatingZone) {
        this.heatingZone = heatingZone;
    }

    @Override
    public HeatingZone getSelectedHeatingZone() {
        return heatingZone;
    }

    @Override
    public List<HeatingZone> getHeatingZones() {
        // Always an immutable empty list, so this view offers no zones to choose from.
        return Collections.emptyList();
    }

    @Override
    public boolean isEnabled() {
        return zoneSelected;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.zoneSelected = enabled;
    }

    @Override
    public void sendRequests(DeviceApi api, ResponseCallback<String, ApiException> responseCallback) {
        // api and responseCallback are not used, so the callback passed in is never invoked.
        callback.showPage(ThermostatSuccessPage2.class);
    }
}
