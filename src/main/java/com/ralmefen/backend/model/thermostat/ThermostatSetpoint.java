/*
 * Thermostat setpoint device that reads its mode, target level and optional list of supported
 * modes from the device JSON. Mode and setpoint changes are sent as commands through
 * hcCommunication. setTargetLevel reuses the mode from the last applyExtras, so a setpoint sent
 * before any parsing carries the text "null" as its mode.
 */
package com.ralmefen.backend.model.thermostat;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.backend.model.SystemInfo;
import com.ralmefen.dispatch.actions.ExecuteWithArgsAction;
import com.ralmefen.dispatch.actions.ItemsRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermostatSetpoint extends ThermostatDevice {
	private Integer mode;
	protected Double targetLevel;
	List<Integer> supportedModes;

	@Override
	public void applyExtras(JSONObject properties) throws JSONException {
		super.applyExtras(properties);
		// The values sit in a nested "properties" object; getJSONObject throws JSONException if it
		// is missing.
		JSONObject property = properties.getJSONObject("properties");
		setMode(HomeDataParser.getIntValue("mode", property));
		targetLevel = HomeDataParser.getDoubleValue("targetLevel", property);
		
		// The list is replaced only when the key is present; otherwise the earlier list, or null,
		// is kept.
		if(property.has("supportedModes")){
			String supportedModesString = property.getString("supportedModes");
			BaseApplication.logDebug("MODES: ["+supportedModesString+"]");
			supportedModes = parseSupportedModes(supportedModesString);
		}
	}
	
	@Override
	public void setModeValue(Integer val) {
		// Sends the new mode only; the local mode field stays as it is until the next applyExtras.
		hcCommunication.send(new ExecuteWithArgsAction(getPort(), "setSetpointMode", String.valueOf(val)));
	}

	@Override
	public void setTargetLevel(Float level) {
		// The level goes out as Float text, e.g. 21.5f becomes "21.5", alongside the current mode.
		sendSetpointCommand(mode, String.valueOf(level));
	}	
	
	private void sendSetpointCommand(Integer mode, String level){
		hcCommunication.send(new ItemsRequest(getPort(), "setThermostatSetpoint", String.valueOf(mode), level));
	}

	@Override
	public Double getTargetLevel() {
		return targetLevel;
	}

	@Override
	public void setTargetValue(Double targetLevel) {
		// Changes only the locally held value; nothing is sent to the device.
		this.targetLevel = targetLevel;
	}

	@Override
	public List<Integer> getSupportedModeList() {
		return supportedModes;
	}

	@Override
	public Integer getIntValue() {
		return mode;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}

	@Override
	public int getModeText(int mode) {
		// Codes 3 to 6, and any code outside 1 to 15, return not_implemented.
		if (mode == 1) return R.string.TXT_THERMOSTAT_SETPOINT_TYPE_HEATING_1;
		else if (mode == 2) return R.string.TXT_THERMOSTAT_SETPOINT_TYPE_COOLING_1;
		else if (mode == 7) return R.string.TXT_THERMOSTAT_SETPOINT_TYPE_FURNACE;
		else if (mode == 8) return R.string.TXT_THERMOSTAT_SETPOINT_DRY_AIR;
		else if (mode == 9) return R.string.TXT_THERMOSTAT_SETPOINT_MOIST_AIR;
		else if (mode == 10) return R.string.TXT_THERMOSTAT_SETPOINT_TYPE_AUTO_CHANGEOVER;
		else if (mode == 11) return R.string.TXT_THERMOSTAT_SETPOINT_TYPE_ENERGY_SAVE_HEATING_V2;
		else if (mode == 12) return R.string.TXT_THERMOSTAT_SETPOINT_TYPE_ENERGY_SAVE_COOLING_V2;
		else if (mode == 13) return R.string.TXT_THERMOSTAT_SETPOINT_TYPE_AWAY_HEATING_V2;
		else if (mode == 14) return R.string.TXT_THERMOSTAT_SETPOINT_TYPE_AWAY_COOLING;
		else if (mode == 15) return R.string.TXT_THERMOSTAT_SETPOINT_TYPE_FULL_POWER;

		else return R.string.not_implemented;
	}

	@Override
	public String getSubtitle() {
		// Formats the inherited value to one decimal, then adds the unit separator and the
		// temperature unit name.
		return SystemInfo.getOneDecimalFormat().format(value) + HcVersion.getUnitSeparator() + SystemInfo.getTemperatureUnitName();
	}
}
