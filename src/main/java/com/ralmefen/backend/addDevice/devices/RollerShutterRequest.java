/*
 * Prepares a switch-style device whose request carries a properties object built from two chosen
 * list items and the found device's parameters. The accepted item (firstDevice) gives the control
 * type id, and the rejected item (secondDevice) gives the other id passed to addParameters. The
 * page order lives in one mutable map per instance, which the constructor adjusts for
 * ROLLER_SHUTTER_1. sendRequests calls createDevice with the caller's callback, then
 * createOtherDevices with the found port.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.AddDeviceCallbacks2;
import com.ralmefen.backend.addDevice.AddDeviceListItem;
import com.ralmefen.backend.addDevice.DeviceListView;
import com.ralmefen.backend.addDevice.AddDeviceTypes;
import com.ralmefen.backend.addDevice.pages.AddDeviceLastPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceLearnPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceWelcomePage;
import com.ralmefen.backend.addDevice.pages.ChooseRoomPage;
import com.ralmefen.backend.addDevice.pages.FoundDevicePage;
import com.ralmefen.backend.addDevice.pages.NamePage;
import com.ralmefen.backend.addDevice.pages.SelectSwitchTypePage;
import com.ralmefen.backend.addDevice.pages.SelectTypePage;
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

public class RollerShutterRequest extends AddDeviceRequest implements AddDeviceCallbacks2.ItemActionListener {

    /**
     * Every getTransitions call on this instance returns this same map, so the change made by
     * applyDeviceType persists.
     */
    HashMap<Class<?>, Class<?>> stepMap = new HashMap<Class<?>, Class<?>>() {{
        put(AddDeviceWelcomePage.class, AddDeviceLearnPage.class);
        put(AddDeviceLearnPage.class, FoundDevicePage.class);
        put(FoundDevicePage.class, SelectTypePage.class);
        put(SelectTypePage.class, NamePage.class);
        put(NamePage.class, ChooseRoomPage.class);
        put(ChooseRoomPage.class, SelectSwitchTypePage.class);
        put(SelectSwitchTypePage.class, AddDeviceLastPage.class);
    }};

    private DeviceListView.AddDeviceItem firstDevice, secondDevice;

    public RollerShutterRequest(AddDeviceTypes.DeviceType type, List<Integer> ids) {
        super(type, ids);
        // stepMap is already set here, because field initialisers run before the constructor body.
        // A subclass's override of applyDeviceType or getTransitions would run before that
        // subclass's own fields are initialised.
        applyDeviceType(type);
    }

    protected void applyDeviceType(AddDeviceTypes.DeviceType type) {
        if (type.equals(AddDeviceTypes.DeviceType.ROLLER_SHUTTER_1)) {
            // no type to choose here: skip the type step and use a default item
            getTransitions().put(FoundDevicePage.class, NamePage.class);
            // No type page runs, so this preset fills firstDevice. secondDevice must still be set
            // by onItemRejected before buildRequest.
            firstDevice = new AddDeviceListItem(0, 0);
        }
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        return stepMap;
    }


    public DeviceListView.AddDeviceItem getFirstDevice() {
        return firstDevice;
    }

    @Override
    public void onItemAccepted(DeviceListView.AddDeviceItem item) {
        firstDevice = item;
    }

    public DeviceListView.AddDeviceItem getSecondDevice() {
        return secondDevice;
    }

    @Override
    public void onItemRejected(DeviceListView.AddDeviceItem item) {
        secondDevice = item;
    }

    @Override
    public JSONObject buildRequest(String name) {
        JSONObject request = super.buildRequest(name);
        // Both items must be set: the rejected item's id goes in as bs and the accepted item's id
        // as buttonId.
        addProperties(request, secondDevice.getAddDeviceListItemId(), firstDevice.getAddDeviceListItemId());
        return request;
    }

    protected void addProperties(JSONObject request, int bs, int buttonId) {
        try {
            JSONObject co = new JSONObject();
            // The parameter array comes from the found device, whichever payload is being built.
            JSONArray pa = getFoundDevice().getParameterArray();
            addParameters(bs, buttonId, co, pa, getControlType());
            request.accumulate("properties", co);
            // Added after co is attached; it still appears in the request because the request
            // holds co itself. On a JSONException the trace is printed and some or all of these
            // keys may be missing.
            co.accumulate("deviceControlType", buttonId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logged even when building the properties failed.
        BaseApplication.logCustom("AD", "WITH PARAMETERS: " + request.toString());
    }

    private int getControlType() {
        // Returns 20 for SWITCH_2x_v3, SWITCH_1x_v3 and RALMEFEN_DIMMER_2, and 14 for any other
        // type. For SWITCH_1x_v3 the second check is false, so the whole condition is false and 20
        // is returned.
        if (!getDeviceType().equals(AddDeviceTypes.DeviceType.SWITCH_2x_v3) && !getDeviceType().equals(AddDeviceTypes.DeviceType.SWITCH_1x_v3) && !getDeviceType().equals(AddDeviceTypes.DeviceType.RALMEFEN_DIMMER_2)) {
            return 14;
        } else {
            return 20;
        }
    }

    @Override
    public void sendRequests(DeviceApi deviceApi, ResponseCallback<String, ApiException> callback) {
        // createDevice gets the caller's callback; createOtherDevices gets only the found port and
        // no callback.
        createDevice(deviceApi, callback);

        createOtherDevices(deviceApi, new ArrayList<Integer>(){{
            add(getFoundDevice().getPort());
        }});
    }
}
