/*
 * Adds a deviceControlType property, read from getAddDeviceListItemId() on the field device, to
 * the inherited request body; the page flow and the sending are inherited.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.AddDeviceTypes;
import com.ralmefen.backend.addDevice.AddDeviceCallbacks2.ItemActionListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceControlTypeRequest extends DeviceTypeRequest implements ItemActionListener {

    public DeviceControlTypeRequest(AddDeviceTypes.DeviceType type, List<Integer> excludedDevices) {
        super(type, excludedDevices);
    }

    @Override
    public JSONObject buildRequest(String deviceName) {
        JSONObject json = super.buildRequest(deviceName);
        JSONObject jProps = null;
        try {
            jProps = new JSONObject();
            jProps.accumulate("deviceControlType", device.getAddDeviceListItemId());

            // If the body already has properties, accumulate turns them into an array.
            json.accumulate("properties", jProps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
