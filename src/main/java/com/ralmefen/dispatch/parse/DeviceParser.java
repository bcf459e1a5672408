/*
 * Turns a JSON device string into a Section and, on success, registers it in the shared
 * HomeCenterState, both in the id-keyed device map and in the device list.
 */
package com.ralmefen.dispatch.parse;

import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.Section;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceParser {

    public Section parseDevice(String output) {
        JSONObject response = null;
        try {
            response = new JSONObject(output);
        } catch (JSONException e) {
            BaseApplication.logException(e);
        }

        // If the string is not valid JSON the error is only logged and response stays null.
        // createDevice then gets null, and any exception from Section.parseSection makes the call
        // return null without touching the state.
        Section newDevice = createDevice(response);
        if (newDevice == null) {
            return null;
        }

        HomeCenterState.getInstance().getDeviceMap().append(newDevice.getId(), newDevice);
        HomeCenterState.getInstance().getDevices().add(newDevice);

        return newDevice;
    }

    /**
     * Every exception from Section.parseSection is reported as null, which parseDevice treats as
     * no device.
     */
    private Section createDevice(JSONObject response) {
        Section section;
        try {
            section = Section.parseSection(response);
        } catch (Exception e) {
            return null;
        }
        return section;

    }
}
