/*
 * Thermostat value that maps fan-mode codes 0 to 2 to string resources and any other code to
 * not_implemented. JSON parsing is inherited unchanged.
 */
package com.ralmefen.backend.model.thermostat;

import com.ralmefen.backend.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermostatFanMode extends ThermostatValueBase {
	
	
	@Override
	public void applyExtras(JSONObject properties) throws JSONException {
		super.applyExtras(properties);
	}
	
	@Override
	public int getModeText(int mode) {
		if (mode == 0) return R.string.TXT_THERMOSTAT_FAN_MODE_AUTO_LOW;
		else if (mode == 1) return R.string.TXT_THERMOSTAT_FAN_MODE_LOW;
		else if (mode == 2) return R.string.TXT_THERMOSTAT_FAN_MODE_AUTO_HIGH;
		else return R.string.not_implemented;
	}

	
}
