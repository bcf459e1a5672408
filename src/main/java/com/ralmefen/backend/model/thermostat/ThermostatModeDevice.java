/*
 * Models a thermostat with selectable modes. applyExtras runs the parent's parsing, then reads the
 * supported mode list and the current mode from the "properties" object. getIntValue reports that
 * mode, and getModeText turns a mode key into a string resource for display.
 */
package com.ralmefen.backend.model.thermostat;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermostatModeDevice extends ThermostatDevice {
    private List<Integer> supportedModes;
    private Integer mode;

    @Override
    public void applyExtras(JSONObject json) throws JSONException {
        super.applyExtras(json);
        JSONObject properties = json.getJSONObject("properties");
        // getString throws JSONException when supportedModes is missing, so this key is required,
        // unlike mode; the raw text is logged before it is parsed.
        String modes = properties.getString("supportedModes");
        BaseApplication.logDebug("MODES: [" + modes + "]");
        supportedModes = ThermostatDevice.parseSupportedModes(modes);
        // When the key is absent, mode keeps its earlier value, and while it is null
        // getIntValue falls back to the device value.
        if (properties.has("mode")) {
            mode = properties.getInt("mode");
        }
    }

    @Override
    public Integer getIntValue() {
        if (mode != null) {
            return mode;
        }
        return getValueAsInt();
    }

    @Override
    public List<Integer> getSupportedModeList() {
        return supportedModes;
    }

    @Override
    public int getModeText(int key) {
        if (key == 0) {
            return R.string.TXT_THERMOSTAT_MODE_OFF;
        } else if (key == 1) {
            return R.string.TXT_THERMOSTAT_MODE_HEAT;
        } else if (key == 2) {
            return R.string.TXT_THERMOSTAT_MODE_COOL;
        } else if (key == 3) {
            return R.string.TXT_THERMOSTAT_MODE_AUTO;
        } else if (key == 4) {
            return R.string.TXT_THERMOSTAT_MODE_AUXILIARY_HEAT;
        } else if (key == 5) {
            return R.string.TXT_THERMOSTAT_MODE_RESUME;
        } else if (key == 6) {
            return R.string.TXT_THERMOSTAT_MODE_FAN_ONLY;
        } else if (key == 7) {
            return R.string.TXT_THERMOSTAT_MODE_FURNACE;
        } else if (key == 8) {
            return R.string.TXT_THERMOSTAT_MODE_DRY_AIR;
        } else if (key == 9) {
            return R.string.TXT_THERMOSTAT_MODE_MOIST_AIR;
        } else if (key == 10) {
            return R.string.TXT_THERMOSTAT_MODE_AUTO_CHANGEOVER;
        } else if (key == 11) {
            return R.string.TXT_THERMOSTAT_MODE_ENERGY_SAVE_HEAT_V2;
        } else if (key == 12) {
            return R.string.TXT_THERMOSTAT_MODE_ENERGY_SAVE_COOL_V2;
        } else if (key == 13) {
            return R.string.TXT_THERMOSTAT_MODE_AWAY_V2;
        } else {
            return R.string.not_implemented;
        }
    }
}
