/*
 * Color-capable switch model that reads an optional color, turns numeric settings into on or off
 * commands and sends secure and unsecure lock actions to its port.
 */
package com.ralmefen.backend.model;

import com.ralmefen.dispatch.actions.ItemsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorDimmer extends SwitchDevice {

    protected String        color;

    @Override
    public void applyExtras(JSONObject c) throws JSONException {
        // No super.applyExtras call; plug is set and color read only when properties has color,
        // otherwise both keep earlier values.
        if (c.has("properties")) {
            JSONObject properties = c.getJSONObject("properties");
            if (properties.has("color")) {
                setPlug(true);
                setColor(properties.getString("color"));
            }
        }
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Scales the whole-number value by 100, so a value of 1 reports 100.
     */
    @Override
    public Integer getValueInt() {
        return getValueAsInt() * 100;
    }

    /**
     * Any positive value turns the device on, 0 or below turns it off; a null argument throws
     * NullPointerException on unboxing.
     */
    @Override
    public void setValue3(Integer newValue) {
        if (newValue > 0)
            turnOn();
        else
            turnOff();
    }

    @Override
    public boolean isOn2() {
        return !isOff();
    }

    /**
     * Keeps the value as the whole number it reads as, so that isOff compares it with 0: a
     * missing value then reads as off.
     */
    public void refreshState() {
        value = getValueAsInt();
    }

    public boolean isOff() {
        return value.equals(0);
    }

    /**
     * Sends the named action to this device's port; unsecureLock does the same with "unsecure".
     */
    public void secureLock() {
        hcCommunication.send(new ItemsRequest(getPort(), "secure"));
    }

    public void unsecureLock() {
        hcCommunication.send(new ItemsRequest(getPort(), "unsecure"));
    }
}
