/*
 * Base thermostat value that exposes the stored value as an integer and, unless overridden,
 * returns the mode number unchanged as its text.
 */
package com.ralmefen.backend.model.thermostat;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermostatValueBase extends ThermostatDevice {

	@Override
	public void applyExtras(JSONObject properties) throws JSONException {
		super.applyExtras(properties);
	}
	
	@Override
	public Integer getIntValue() {
		return getValueAsInt();
	}

	@Override
	public int getModeText(int mode) {
		return mode;
	}
}
