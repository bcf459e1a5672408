/*
 * Extends an IP camera with an on/off switch whose state lives in a NestPlugin built from the same
 * device JSON. applyExtras must run first, because nestPlugin is null until then. The switch state
 * is read from "ui.onOffSwitch.value", and the matching captionOn or captionOff text is returned
 * from the plugin's raw keys.
 */
package com.ralmefen.backend.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NestSwitchDevice extends IpCamera implements ElementHolder {

    @Override
    public NestPlugin getSourceItem() {
        return nestPlugin;
    }

    @Override
    public void applyExtras(JSONObject deviceObject) throws JSONException {
        super.applyExtras(deviceObject);
        nestPlugin = new NestPlugin();
        // The plugin copies this device's base fields before it parses the UI properties.
        nestPlugin.copyFrom(this);
        nestPlugin.applyExtras(deviceObject);
    }

    public void setOnOff(boolean value) {
        nestPlugin.setBooleanValue("onOffSwitch", value);
    }

    public String getJpgPathNormalized() {
        // Returns the captionOn text while the switch value is "1" or "true", otherwise
        // captionOff. Either is "" if missing.
        if (isOn3()) {
            return nestPlugin.getCaptionFor("ui.onOffSwitch.captionOn", false);
        } else {
            return nestPlugin.getCaptionFor("ui.onOffSwitch.captionOff", false);
        }
    }

    public boolean isOn3() {
        return nestPlugin.getBooleanValue("onOffSwitch", true);
    }

    public CharSequence getCaptionOn() {
        return nestPlugin.getCaptionFor("ui.onOffSwitch.captionOn", false);
    }

    public CharSequence getCaptionOff() {
        return nestPlugin.getCaptionFor("ui.onOffSwitch.captionOff", false);
    }

    private NestPlugin nestPlugin;
}
