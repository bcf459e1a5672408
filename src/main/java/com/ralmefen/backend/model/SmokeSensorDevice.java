/*
 * Accelerometer device that also reads an optional smoke sensitivity mode from properties.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.helpers.HomeDataParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SmokeSensorDevice extends AccelerometerDevice {

    protected Integer smokeSensitivityMode;

    @Override
    public void applyExtras(JSONObject json) throws JSONException {
        super.applyExtras(json);

        JSONObject jsonProps = json.getJSONObject("properties");
        // Checked with has, so a missing key keeps the previous mode.
        if (jsonProps.has("smokeSensitivityMode")) {
            smokeSensitivityMode = HomeDataParser.getIntValue("smokeSensitivityMode", jsonProps);
        }
    }

}
