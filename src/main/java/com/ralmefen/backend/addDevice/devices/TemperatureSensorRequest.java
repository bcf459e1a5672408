/*
 * Adds a device together with a temperature sensor. After the found device is named and placed in
 * a room, PageAddTemperature and DeviceNamePage lead to the DeviceListener calls that record a
 * second device and its own name. sendRequests gives every other listed device the shared room and
 * name, then updates the second device and, on success, the found device. The inherited
 * createDevice is not used; the found device's body still comes from buildRequest.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.AddDeviceTypes;
import com.ralmefen.backend.addDevice.AddDeviceCallbacks2.DeviceListener;
import com.ralmefen.backend.addDevice.pages.AddDeviceLastPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceLearnPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceWelcomePage;
import com.ralmefen.backend.addDevice.pages.ChooseRoomPage;
import com.ralmefen.backend.addDevice.pages.DeviceNamePage;
import com.ralmefen.backend.addDevice.pages.FoundDevicePage;
import com.ralmefen.backend.addDevice.pages.NamePage;
import com.ralmefen.backend.addDevice.pages.PageAddTemperature;
import com.ralmefen.backend.api.DeviceApi;
import com.ralmefen.backend.model.Device;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TemperatureSensorRequest extends AddDeviceRequest implements DeviceListener {

    /**
     * Name for the second device, set by onDeviceNameSet; the main device uses getName.
     */
    String deviceName;
    /**
     * Set by onDeviceAdded; sendRequests needs it non-null for its port.
     */
    Device secondDevice;

    public TemperatureSensorRequest(AddDeviceTypes.DeviceType type, List<Integer> excludedDevices) {
        super(type, excludedDevices);
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        // The base flow, with PageAddTemperature and DeviceNamePage inserted between the room
        // choice and the last page.
        return new HashMap<Class<?>, Class<?>>() {{
            put(AddDeviceWelcomePage.class, AddDeviceLearnPage.class);
            put(AddDeviceLearnPage.class, FoundDevicePage.class);
            put(FoundDevicePage.class, NamePage.class);
            put(NamePage.class, ChooseRoomPage.class);
            put(ChooseRoomPage.class, PageAddTemperature.class);
            put(PageAddTemperature.class, DeviceNamePage.class);
            put(DeviceNamePage.class, AddDeviceLastPage.class);
        }};
    }

    @Override
    public void sendRequests(final DeviceApi api, final ResponseCallback<String, ApiException> cb) {
        // The found device's port and the second device's port are both skipped by the shared
        // loop, because each gets its own body below.
        createOtherDevices(api, new ArrayList<Integer>() {{
            add(getFoundDevice().getPort());
            add(getSecondDevice().getPort());
        }});

        final JSONObject json = buildRequest(getName());
        final Integer deviceId = getFoundDevice().getPort();

        // Room plus the second device's own name, without anything that buildRequest may add.
        final JSONObject jsonNoPorts = buildRoomAndName(getRoom().getId(), getDeviceName());
        final Integer deviceId2 = getSecondDevice().getPort();

        // The second device is updated first; cb reports its failure or the main device's outcome.
        api.updateDevice(jsonNoPorts.toString(), deviceId2, new ResponseCallback<String, ApiException>() {
            @Override
            public void onFailure(ApiException error) {
                cb.onFailure(error);
            }

            @Override
            public void onSuccess(String response) {
                api.updateDevice(json.toString(), deviceId, cb);
            }
        });
    }

    public Device getSecondDevice() {
        return secondDevice;
    }

    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public void onDeviceNameSet(String s) {
        this.deviceName = s;
    }

    @Override
    public void onDeviceAdded(Device port) {
        this.secondDevice = port;
    }
}
