/*
 * Adds a device bound to a heating zone. It holds the zone state that the zone pages read and
 * write through HeatingZoneView: the zone list, the selected zone and an enabled flag. The flow
 * runs from learning through naming and room choice into zone selection or the zone pages, and
 * every path ends at ThermostatLastPage. sendRequests updates every other listed device with room
 * and name, then fires unchained updates for the found device and for the second device recorded
 * by onDeviceAdded.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.AddDeviceTypes;
import com.ralmefen.backend.addDevice.AddDeviceCallbacks2.DeviceListener;
import com.ralmefen.backend.addDevice.AddDeviceCallbacks2.HeatingZoneView;
import com.ralmefen.backend.addDevice.pages.AddDeviceLearnPage;
import com.ralmefen.backend.addDevice.pages.ChooseRoomPage;
import com.ralmefen.backend.addDevice.pages.FoundDevicePage;
import com.ralmefen.backend.addDevice.pages.NamePage;
import com.ralmefen.backend.addDevice.heatingZone.HeatingZoneWeekdayPage;
import com.ralmefen.backend.addDevice.heatingZone.HeatingZoneWeekendPage;
import com.ralmefen.backend.addDevice.heatingZone.ThermostatLastPage;
import com.ralmefen.backend.addDevice.heatingZone.ZoneNamePage;
import com.ralmefen.backend.addDevice.heatingZone.ZoneSelectPage;
import com.ralmefen.backend.api.DeviceApi;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HeatingZoneRequest extends AddDeviceRequest implements HeatingZoneView, DeviceListener {

    /**
     * Flag exposed through isEnabled and setEnabled.
     */
    private boolean enabled;
    /**
     * Set by onDeviceAdded; sendRequests reads its port, so it must be set before sending.
     */
    private Device secondDevice;
    /**
     * Set by onDeviceNameSet.
     */
    private String deviceName;
    private HeatingZone selectedHeatingZone;
    private List<HeatingZone> heatingZones;

    public HeatingZoneRequest(AddDeviceTypes.DeviceType type, List<Integer> excludedDevices) {
        super(type, excludedDevices);
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        // After the room, ZoneSelectPage leads to ThermostatLastPage, and so do both schedule
        // pages.
        return new HashMap<Class<?>, Class<?>>() {{
            put(AddDeviceLearnPage.class, FoundDevicePage.class);
            put(FoundDevicePage.class, NamePage.class);
            put(NamePage.class, ChooseRoomPage.class);
            put(ChooseRoomPage.class, ZoneSelectPage.class);
            put(ZoneSelectPage.class, ThermostatLastPage.class);
            put(HeatingZoneWeekdayPage.class, ThermostatLastPage.class);
            put(HeatingZoneWeekendPage.class, ThermostatLastPage.class);
        }};
    }

    @Override
    public HashMap<Class<?>, List<Class<?>>> getBranches() {
        // Besides the base branch from the found-device page, ZoneNamePage lists ZoneSelectPage,
        // and ChooseRoomPage lists the zone select, zone name, weekday and weekend pages.
        return new HashMap<Class<?>, List<Class<?>>>() {{
            put(FoundDevicePage.class, new ArrayList<Class<?>>() {{
                add(AddDeviceLearnPage.class);
            }});
            put(ZoneNamePage.class, new ArrayList<Class<?>>() {{
                add(ZoneSelectPage.class);
            }});
            put(ChooseRoomPage.class, new ArrayList<Class<?>>() {{
                add(ZoneSelectPage.class);
                add(ZoneNamePage.class);
                add(HeatingZoneWeekdayPage.class);
                add(HeatingZoneWeekendPage.class);
            }});
        }};
    }

    @Override
    public void sendRequests(DeviceApi api, ResponseCallback<String, ApiException> cb) {
        // Both ports are excluded from the shared room-and-name loop; the second device and the
        // room must be set first.
        createOtherDevices(api, new ArrayList<Integer>() {{
            add(getFoundDevice().getPort());
            add(getSecondDevice().getPort());
        }});

        final JSONObject json = buildRequest(getName());
        final Integer deviceId = getFoundDevice().getPort();

        // The second device gets only the room and the same getName() value as the main device.
        final JSONObject jsonNoPorts = buildRoomAndName(getRoom().getId(), getName());
        final Integer deviceId2 = getSecondDevice().getPort();

        // The two updates are sent without waiting for each other. cb hears only the found
        // device's result, and the empty callback below drops the second device's outcome.
        api.updateDevice(json.toString(), deviceId, cb);
        api.updateDevice(jsonNoPorts.toString(), deviceId2, new ResponseCallback<String, ApiException>() {
            @Override
            public void onFailure(ApiException error) {

            }

            @Override
            public void onSuccess(String response) {

            }
        });
    }


    public Device getSecondDevice() {
        return secondDevice;
    }

    @Override
    public void onDeviceAdded(Device device) {
        this.secondDevice = device;
    }

    @Override
    public void onDeviceNameSet(String s) {
        deviceName = s;
    }

    @Override
    public void setSelectedHeatingZone(HeatingZone selectedHeatingZone) {
        this.selectedHeatingZone = selectedHeatingZone;
    }

    @Override
    public HeatingZone getSelectedHeatingZone() {
        return selectedHeatingZone;
    }

    @Override
    public List<HeatingZone> getHeatingZones() {
        return this.heatingZones;
    }

    /**
     * Supplied from outside; getHeatingZones returns this same list reference.
     */
    public void setHeatingZones(List<HeatingZone> heatingZones) {
        this.heatingZones = heatingZones;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
