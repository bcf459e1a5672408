/*
 * Alarm panel whose alarm and armed flags are read from the properties object in applyExtras.
 * toggle sends arm or disarm to the controller, based on the last parsed armed flag. A separate
 * pendingToggle flag, set through setEnabled, is what isLocked reports.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.dispatch.actions.ItemsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmPanel extends SwitchDevice implements Controllable {

    private Boolean alarm;
    private Boolean armed;

    private boolean pendingToggle = false;

    @Override
    public boolean isEnabled2() {
        return armed;
    }

    @Override
    public boolean isOn() {
        return alarm;
    }

    @Override
    public boolean isLocked() {
        return pendingToggle;
    }

    @Override
    public void setEnabled(boolean status) {
        pendingToggle = status;
    }

    @Override
    public void toggle() {
        // Sending a request does not change armed here; it changes only when a later applyExtras
        // reads the new state.
        if (armed) disarm();
        else arm();
    }

    public void disarm() {
        hcCommunication.send(new ItemsRequest(getPort(), "disarm"));
    }

    public void arm() {
        hcCommunication.send(new ItemsRequest(getPort(), "arm"));
    }

    @Override
    public void applyExtras(JSONObject json) throws JSONException {
        JSONObject properties = json.getJSONObject("properties");
        setAlarm(HomeDataParser.getBooleanValue("alarm", properties));
        unboxBoolean(HomeDataParser.getBooleanValue("armed", properties));
    }

    public void unboxBoolean(Boolean value) {
        armed = value;
    }

    public void setAlarm(Boolean value) {
        alarm = value;
    }

}
