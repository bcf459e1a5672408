/*
 * Gate model whose on and off commands send open and close actions, with a state text read from
 * the controller.
 */
package com.ralmefen.backend.model;

import com.ralmefen.dispatch.actions.ItemsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Gate extends SwitchDevice {

    /**
     * Stays "Unknown" until a properties object carries state; later updates without that key keep
     * the last value.
     */
    private String state = "Unknown";

    @Override
    public void turnOn() {
        hcCommunication.send(new ItemsRequest(getPort(), "open"));
    }

    @Override
    public void turnOff() {
        hcCommunication.send(new ItemsRequest(getPort(), "close"));
    }

    @Override
    public void applyExtras(JSONObject c) throws JSONException {
        JSONObject properties = c.getJSONObject("properties");

        if (properties.has("state"))
            this.state = properties.getString("state");
    }

    public String getState() {
        return state;
    }

}
