/*
 * Device with a numeric value and a last-breach time: applyExtras adds lastBreached from the
 * properties object after the base parsing, and setValueFromString stores incoming strings as
 * doubles.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.HomeDataParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AccelerometerDevice extends Device {

    protected Long lastBreached;

    @Override
    public void applyExtras(JSONObject json) throws JSONException {
        super.applyExtras(json);
        // getJSONObject throws JSONException when properties is absent, and that exception reaches
        // the caller.
        JSONObject jsonProps = json.getJSONObject("properties");
        lastBreached = HomeDataParser.getLongValue("lastBreached", jsonProps);
    }

    @Override
    public void setValueFromString(String value) {

        BaseApplication.logCustom("ACCELEROMETER", "DEVICE: parseSetValue Double: " + getAddress() + " " + value);
        this.value = HomeDataParser.parseDoubleValue(value);
    }

    public Long getLastBreached() {
        return lastBreached;
    }
}
