/*
 * Adds a found device that brings two further devices with it; after the name and room pages the
 * wizard goes through temperature, device-name, light-device and scene-name pages. Callbacks fill
 * the state: onDeviceAdded gives the first extra device, onDeviceReady the second, and
 * onDeviceNameSet and onDeviceIdReady give the names they receive. sendRequests passes all three
 * ports to createOtherDevices, then sends three chained updates, each placing one device in the
 * chosen room under its own name.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.AddDeviceCallbacks2;
import com.ralmefen.backend.addDevice.AddDeviceTypes;
import com.ralmefen.backend.addDevice.pages.AddDeviceLastPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceLearnPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceWelcomePage;
import com.ralmefen.backend.addDevice.pages.AddLightDevicePage;
import com.ralmefen.backend.addDevice.pages.PageAddTemperature;
import com.ralmefen.backend.addDevice.pages.ChooseRoomPage;
import com.ralmefen.backend.addDevice.pages.SceneNamePage;
import com.ralmefen.backend.addDevice.pages.DeviceNamePage;
import com.ralmefen.backend.addDevice.pages.FoundDevicePage;
import com.ralmefen.backend.addDevice.pages.NamePage;
import com.ralmefen.backend.api.DeviceApi;
import com.ralmefen.backend.model.Device;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DualDeviceRequest extends AddDeviceRequest implements AddDeviceCallbacks2.DeviceListener, AddDeviceCallbacks2.DeviceCallback{

    /**
     * name is set by onDeviceNameSet and names the first extra device. label is set by
     * onDeviceIdReady and names the second.
     */
    String name, label;
    /**
     * firstDevice comes from onDeviceAdded and secondDevice from onDeviceReady. sendRequests reads
     * both ports without a check, so both callbacks must have run first.
     */
    Device firstDevice, secondDevice;

    public DualDeviceRequest(AddDeviceTypes.DeviceType type, List<Integer> ids) {
        super(type, ids);
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        return new HashMap<Class<?>, Class<?>>() {{
            put(AddDeviceWelcomePage.class, AddDeviceLearnPage.class);
            put(AddDeviceLearnPage.class, FoundDevicePage.class);
            put(FoundDevicePage.class, NamePage.class);
            put(NamePage.class, ChooseRoomPage.class);
            put(ChooseRoomPage.class, PageAddTemperature.class);
            put(PageAddTemperature.class, DeviceNamePage.class);
            put(DeviceNamePage.class, AddLightDevicePage.class);
            put(AddLightDevicePage.class, SceneNamePage.class);
            put(SceneNamePage.class, AddDeviceLastPage.class);
        }};
    }

    @Override
    public void sendRequests(final DeviceApi api, final ResponseCallback<String,ApiException> callback){
        // Ports are listed in a fixed order: the found device, then the first extra device, then
        // the second.
        createOtherDevices(api, new ArrayList<Integer>() {{
            add(getFoundDevice().getPort());
            add(getFirstDevice().getPort());
            add(getSecondDevice().getPort());
        }});

        // getName() is overridden here to return the first extra device's name, so super.getName()
        // is the way to reach the base request's name for the found device. All three payloads are
        // built before any update is sent.
        final JSONObject update_base = buildRequest(super.getName());
        final Integer provider = getFoundDevice().getPort();

        JSONObject update_switch_1 = buildRoomAndName(getRoom().getId(), getName());
        Integer id1 = getFirstDevice().getPort();

        final JSONObject update_rgb = buildRoomAndName(getRoom().getId(),getLabel());
        final Integer id = getSecondDevice().getPort();

        // Built before the first update so that update's success handler can pass it on. Its own
        // success sends the found device's update with the caller's callback, so that last
        // response goes straight to the caller.
        final ResponseCallback<String, ApiException> rgbCallback = new ResponseCallback<String, ApiException>() {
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
        };
        // The second device is updated after the first and the found device last; the caller's
        // callback hears the first failure or the found device's outcome.
        api.updateDevice(update_switch_1.toString(), id1, new ResponseCallback<String, ApiException>() {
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
                api.updateDevice(update_rgb.toString(), id, rgbCallback);
            }
        });
    }

    public Device getFirstDevice() {
        return firstDevice;
    }

    public Device getSecondDevice(){ return secondDevice; }

    @Override
    public void onDeviceReady(Device device){
        secondDevice = device;
    }

    public String getName(){
        return name;
    }

    public String getLabel() { return label;}

    @Override
    public void onDeviceIdReady(String deviceId){
        label = deviceId;
    }

    @Override
    public void onDeviceNameSet(String name) {
        this.name = name;
    }

    @Override
    public void onDeviceAdded(Device d) {
        firstDevice = d;
    }

}
