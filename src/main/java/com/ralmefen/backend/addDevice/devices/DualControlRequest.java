/*
 * Adds a device paired with a second device. After the found device, the user picks a type, then a
 * name and a room, then adds a USB port device and names that one. onDeviceAdded and
 * onDeviceNameSet record the second device and its name. sendRequests runs the inherited sending,
 * updates every other listed device with the shared room and name, and then chains the second
 * device's update before the found device's update.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.AddDeviceTypes;
import com.ralmefen.backend.addDevice.AddDeviceCallbacks2.DeviceListener;
import com.ralmefen.backend.addDevice.AddDeviceCallbacks2.ItemActionListener;
import com.ralmefen.backend.addDevice.pages.AddDeviceLastPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceLearnPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceWelcomePage;
import com.ralmefen.backend.addDevice.pages.ChooseRoomPage;
import com.ralmefen.backend.addDevice.pages.DeviceNamePage;
import com.ralmefen.backend.addDevice.pages.FoundDevicePage;
import com.ralmefen.backend.addDevice.pages.NamePage;
import com.ralmefen.backend.addDevice.pages.PageAddUsbPort;
import com.ralmefen.backend.addDevice.pages.SelectTypePage;
import com.ralmefen.backend.api.DeviceApi;
import com.ralmefen.backend.model.Device;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DualControlRequest extends DeviceControlTypeRequest implements DeviceListener, ItemActionListener {

    /**
     * Set by onDeviceAdded; it must be set before sendRequests, which reads its port.
     */
    private Device secondDevice;
    /**
     * Name for the second device, separate from the name that getName returns.
     */
    private String deviceName;

    public DualControlRequest(AddDeviceTypes.DeviceType type, List<Integer> excludedDevices) {
        super(type, excludedDevices);
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        // Beyond the base flow, SelectTypePage follows the found device, and PageAddUsbPort and
        // DeviceNamePage follow the room.
        return new HashMap<Class<?>, Class<?>>() {{
            put(AddDeviceWelcomePage.class, AddDeviceLearnPage.class);
            put(AddDeviceLearnPage.class, FoundDevicePage.class);
            put(FoundDevicePage.class, SelectTypePage.class);
            put(SelectTypePage.class, NamePage.class);
            put(NamePage.class, ChooseRoomPage.class);
            put(ChooseRoomPage.class, PageAddUsbPort.class);
            put(PageAddUsbPort.class, DeviceNamePage.class);
            put(DeviceNamePage.class, AddDeviceLastPage.class);
        }};
    }

    @Override
    public void sendRequests(final DeviceApi api, final ResponseCallback<String, ApiException> cb) {
        // The inherited sending runs first with the same cb.
        super.sendRequests(api, cb);

        // Both ports are excluded, so neither gets the shared room-and-name body from the loop.
        createOtherDevices(api, new ArrayList<Integer>() {{
            add(getFoundDevice().getPort());
            add(getSecondDevice().getPort());
        }});

        // Built through this class's buildRequest chain, so the body carries the deviceControlType
        // properties.
        final JSONObject json = buildRequest(getName());
        final Integer deviceId = getFoundDevice().getPort();

        // The second device gets the room and its own name, without the deviceControlType
        // properties. It is updated first; cb hears its failure or the found device's outcome.
        final JSONObject jsonNoPorts = buildRoomAndName(getRoom().getId(), getDeviceName());
        final Integer deviceId2 = getSecondDevice().getPort();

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
