/*
 * Extends the type-selecting request to a found device that comes with one more device, adding
 * temperature and device-name pages after the room page. onDeviceAdded supplies the extra device
 * and onDeviceNameSet its name, while the inherited onItemAccepted still supplies the type.
 * sendRequests passes both ports to createOtherDevices, then updates the extra device and, once
 * that succeeds, the found device.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.AddDeviceCallbacks2;
import com.ralmefen.backend.addDevice.AddDeviceTypes;
import com.ralmefen.backend.addDevice.pages.AddDeviceLastPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceLearnPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceWelcomePage;
import com.ralmefen.backend.addDevice.pages.PageAddTemperature;
import com.ralmefen.backend.addDevice.pages.ChooseRoomPage;
import com.ralmefen.backend.addDevice.pages.DeviceNamePage;
import com.ralmefen.backend.addDevice.pages.FoundDevicePage;
import com.ralmefen.backend.addDevice.pages.NamePage;
import com.ralmefen.backend.addDevice.pages.SelectTypePage;
import com.ralmefen.backend.api.DeviceApi;
import com.ralmefen.backend.model.Device;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SingleDeviceRequest extends DeviceTypeRequest implements AddDeviceCallbacks2.DeviceListener, AddDeviceCallbacks2.ItemActionListener {

    /**
     * Set by onDeviceNameSet and used as the extra device's name; getName() below returns it in
     * place of the base name.
     */
    String name;
    Device device2;

    public SingleDeviceRequest(AddDeviceTypes.DeviceType type, List<Integer> ids) {
        super(type, ids);
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        return new HashMap<Class<?>, Class<?>>() {{
            put(AddDeviceWelcomePage.class, AddDeviceLearnPage.class);
            put(AddDeviceLearnPage.class, FoundDevicePage.class);
            put(FoundDevicePage.class, SelectTypePage.class);
            put(SelectTypePage.class, NamePage.class);
            put(NamePage.class,ChooseRoomPage.class);
            put(ChooseRoomPage.class, PageAddTemperature.class);
            put(PageAddTemperature.class, DeviceNamePage.class);
            put(DeviceNamePage.class,AddDeviceLastPage.class);
        }};
    }

    @Override
    public void sendRequests(final DeviceApi api, final ResponseCallback<String,ApiException> callback){
        // Called before either update is sent, with the found port listed first.
        createOtherDevices(api, new ArrayList<Integer>() {{
            add(getFoundDevice().getPort());
            add(getDevice2().getPort());
        }});

        // Built with the inherited buildRequest, so the found device's payload carries the
        // accepted type. super.getName() is needed because getName() here returns the extra
        // device's name.
        final JSONObject update_base = buildRequest(super.getName());
        final Integer provider = getFoundDevice().getPort();

        // Both payloads and ports are read before any update starts, so the room, the extra device
        // and both names must already be set.
        JSONObject update_dev2  = buildRoomAndName(getRoom().getId(), getName());
        Integer id2 = getDevice2().getPort();

        // The second device is updated first; the caller's callback hears its failure or the found
        // device's outcome.
        api.updateDevice(update_dev2.toString(), id2, new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String response) {
                handleSuccess(response);
            }

            @Override
            public void onFailure(ApiException object) {
                handleFailure(object);
            }

            public void handleFailure(ApiException object) {
                callback.onFailure(object);
            }

            public void handleSuccess(String response) {
                api.updateDevice(update_base.toString(), provider, callback);
            }
        });
    }

    public Device getDevice2() {
        return device2;
    }

    public String getName(){
        return name;
    }

    @Override
    public void onDeviceNameSet(String name) {
        this.name = name;
    }

    @Override
    public void onDeviceAdded(Device d) {
        // A later call replaces the stored device.
        device2 = d;
    }

}
