/*
 * Thermostat value that turns an operating-state code into a display string resource. JSON
 * handling and the integer value come unchanged from ThermostatValueBase.
 */
package com.ralmefen.backend.model.thermostat;

import com.ralmefen.backend.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermostatOperatingState extends ThermostatValueBase {

	@Override
	public void applyExtras(JSONObject properties)
			throws JSONException {
		// Only the inherited parsing runs; this class reads no extra properties.
		super.applyExtras(properties);
	}
	
	@Override
	public int getModeText(int mode) {
		// Codes 0 through 11 each have their own resource, checked in order. Negative codes or
		// codes above 11, such as 12, return not_implemented.
		if (mode == 0) return R.string.TXT_THERMOSTAT_OPERATING_STATE_IDLE;
		else if (mode == 1) return R.string.TXT_THERMOSTAT_OPERATING_STATE_HEATING;
		else if (mode == 2) return R.string.TXT_THERMOSTAT_OPERATING_STATE_COOLING;
		else if (mode == 3) return R.string.TXT_THERMOSTAT_OPERATING_STATE_FAN_ONLY;
		else if (mode == 4) return R.string.TXT_THERMOSTAT_OPERATING_STATE_PENDING_HEAT;
		else if (mode == 5) return R.string.TXT_THERMOSTAT_OPERATING_STATE_PENDING_COOL;
		else if (mode == 6) return R.string.TXT_THERMOSTAT_OPERATING_STATE_VENT;
		else if (mode == 7) return R.string.TXT_THERMOSTAT_OPERATING_STATE_AUX_HEATING;
		else if (mode == 8) return R.string.TXT_THERMOSTAT_OPERATING_STATE_2ND_STAGE_HEATING;
		else if (mode == 9) return R.string.TXT_THERMOSTAT_OPERATING_STATE_2ND_STAGE_COOLING;
		else if (mode == 10) return R.string.TXT_THERMOSTAT_OPERATING_STATE_2ND_STAGE_AUX_HEAT;
		else if (mode == 11) return R.string.TXT_THERMOSTAT_OPERATING_STATE_3ND_STAGE_AUX_HEAT;
		else return R.string.not_implemented;
	}

	
}
