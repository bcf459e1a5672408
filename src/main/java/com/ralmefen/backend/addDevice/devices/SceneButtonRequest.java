/*
 * Sets up a scene button through a wizard that starts on the welcome page and uses an RGB type
 * page where the others use the plain type page. The accepted list item becomes the control device
 * and the rejected one the button device. buildRequest writes their ids, a fixed association mode
 * and the parameters taken from the found device into one properties object. sendRequests creates
 * the device with the caller's callback, then passes the found port to createOtherDevices.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.AddDeviceCallbacks2;
import com.ralmefen.backend.addDevice.DeviceListView;
import com.ralmefen.backend.addDevice.AddDeviceTypes;
import com.ralmefen.backend.addDevice.pages.AddDeviceLastPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceLearnPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceWelcomePage;
import com.ralmefen.backend.addDevice.pages.ChooseRoomPage;
import com.ralmefen.backend.addDevice.pages.FoundDevicePage;
import com.ralmefen.backend.addDevice.pages.NamePage;
import com.ralmefen.backend.addDevice.pages.Placeholder;
import com.ralmefen.backend.addDevice.pages.SelectSwitchTypePage;
import com.ralmefen.backend.addDevice.pages.SelectTypePage;
import com.ralmefen.backend.addDevice.pages.SelectTypeRgbPage;
import com.ralmefen.backend.api.DeviceApi;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneButtonRequest extends AddDeviceRequest implements AddDeviceCallbacks2.ItemActionListener{

    protected int counter = 0;
    List<Placeholder> buttons = new ArrayList<Placeholder>(){{add(new Placeholder()); add(new Placeholder());add(new Placeholder());add(new Placeholder());}};
    DeviceListView.AddDeviceItem controlDevice;
    DeviceListView.AddDeviceItem buttonDevice;

    public SceneButtonRequest(AddDeviceTypes.DeviceType type, List<Integer> ids) {
        super(type, ids);
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        // Built anew on each call. Compared with RollerShutterRequest, SelectTypeRgbPage takes the
        // SelectTypePage slot.
        return new HashMap<Class<?>, Class<?>>() {{
            put(AddDeviceWelcomePage.class, AddDeviceLearnPage.class);
            put(AddDeviceLearnPage.class, FoundDevicePage.class);
            put(FoundDevicePage.class, SelectTypeRgbPage.class);
            put(SelectTypeRgbPage.class, NamePage.class);
            put(NamePage.class, ChooseRoomPage.class);
            put(ChooseRoomPage.class, SelectSwitchTypePage.class);
            put(SelectSwitchTypePage.class, AddDeviceLastPage.class);
        }};
    }

    /**
     * The wizard opens on the welcome page.
     */
    @Override
    public Class<?> getStartStep() {
        return AddDeviceWelcomePage.class;
    }

    @Override
    public void sendRequests(DeviceApi deviceApi, ResponseCallback<String, ApiException> callback) {
        createDevice(deviceApi, callback);

        createOtherDevices(deviceApi, new ArrayList<Integer>(){{
            add(getFoundDevice().getPort());
        }});
    }

    @Override
    public JSONObject buildRequest(String name) {

        JSONObject request = super.buildRequest(name);

        try {
            JSONObject properties = new JSONObject();
            JSONArray pa = getFoundDevice().getParameterArray();

            // Logged before addParameters runs, so the log shows the array as read from the found
            // device.
            BaseApplication.logCustom("AD", "orignal parameters: " + pa.toString());

            // Fixed arguments are passed here, unlike RollerShutterRequest, which passes the
            // chosen item ids and a type-dependent control type.
            addParameters(2, 2, properties, pa, 6);
            // The control and button items must both be set before the request is built.
            properties.accumulate("deviceControlType", getControlDevice().getAddDeviceListItemId());
            properties.accumulate("buttonType", getButtonDevice().getAddDeviceListItemId());
            properties.accumulate("associationMode", 2);

            // If the base request already had a "properties" key, accumulate would make it an
            // array holding both objects.
            request.accumulate("properties", properties);
            BaseApplication.logCustom("AD", "WITH PARAMETERS: " + request.toString());

        } catch (JSONException e) {
            // properties is attached only after every key is in it, so a failure returns the
            // request without properties and skips the log line.
            e.printStackTrace();
        }
        return request;
    }

    public DeviceListView.AddDeviceItem getControlDevice(){
        return controlDevice;
    }

    /**
     * onItemAccepted and onItemRejected each overwrite the earlier choice, so the last item of
     * each kind is used.
     */
    @Override
    public void onItemAccepted(DeviceListView.AddDeviceItem item) {
        this.controlDevice = item;
    }

    public DeviceListView.AddDeviceItem getButtonDevice(){
        return buttonDevice;
    }

    @Override
    public void onItemRejected(DeviceListView.AddDeviceItem item) {
        this.buttonDevice = item;
    }

}
