/*
 * Models a fan-mode thermostat that reuses the parent's parsing of supported modes and current
 * mode but sends changes as a setFanMode request and labels keys with fan-mode strings.
 */
package com.ralmefen.backend.model.thermostat;

import com.ralmefen.backend.R;
import com.ralmefen.dispatch.actions.ItemsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermostatFanDevice extends ThermostatModeDevice {

    @Override
    public void applyExtras(JSONObject json) throws JSONException {
        super.applyExtras(json);
    }

    @Override
    public void setModeValue(Integer mode) {
        // Only sends the request; the mode the parent caches changes only when applyExtras parses
        // new data.
        thermostatApiWrapper.send(new ItemsRequest(getPort(), "setFanMode", String.valueOf(mode)));
    }

    @Override
    public int getModeText(int key) {
        if (key == 0) {
            return R.string.TXT_THERMOSTAT_FAN_MODE_AUTO_LOW;
        } else if (key == 1) {
            return R.string.TXT_THERMOSTAT_FAN_MODE_LOW;
        } else if (key == 2) {
            return R.string.TXT_THERMOSTAT_FAN_MODE_AUTO_HIGH;
        } else if (key == 3) {
            return R.string.TXT_THERMOSTAT_FAN_MODE_HIGH;
        } else if (key == 4) {
            return R.string.TXT_THERMOSTAT_FAN_MODE_AUTO_MEDIUM_V2;
        } else if (key == 5) {
            return R.string.TXT_THERMOSTAT_FAN_MODE_MEDIUM_V2;
        } else if (key == 6) {
            return R.string.TXT_THERMOSTAT_FAN_MODE_CIRCULATION_V3;
        } else if (key == 7) {
            return R.string.TXT_THERMOSTAT_FAN_MODE_HUMIDITY_V3;
        } else if (key == 128) {
            return R.string.TXT_THERMOSTAT_FAN_MODE_OFF;
        } else {
            return R.string.not_implemented;
        }
    }
}
