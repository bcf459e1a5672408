/*
 * Keeps a Nest thermostat's modes and its target, low, high and ambient temperatures in both
 * Celsius and Fahrenheit, refreshed by applyExtras from the device JSON. The isFahrenheit flag,
 * false until setFahrenheit is called, picks which copy every getter returns. The heating and
 * cooling checks compare a current temperature with the low or high target, using a tolerance that
 * depends on the unit. Mode and target changes are sent as commands by port and do not change the
 * local fields.
 */
package com.ralmefen.backend.model.thermostat;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.NestPlugin;
import com.ralmefen.backend.model.SystemInfo;
import com.ralmefen.dispatch.actions.ExecuteWithArgsAction;
import com.ralmefen.dispatch.actions.ItemsRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NestThermostatDevice extends NestPlugin {
	/**
	 * Fixed picker bounds returned by getMinTemperature and getMaxTemperature, which take the unit
	 * as an argument instead of reading isFahrenheit.
	 */
	private static final int TEMP_MIN_C = 9;
	private static final int TEMP_MAX_C = 32;
	private static final int TEMP_MIN_F = 50;
	private static final int TEMP_MAX_F = 90;
	private List<Integer> supportedModes;
	private Integer mode;
	private Double nestTargetTemperatureC = 0.0;
	private Double nestTargetTemperatureF = 0.0;
	private Double nestTargetTemperatureLowF = 0.0;
	private Double nestTargetTemperatureLowC = 0.0;
	private Double nestTargetTemperatureHighF = 0.0;
	private Double nestTargetTemperatureHighC = 0.0;
	private Double nestAmbientTemperatureC = 0.0;
	private Double nestAmbientTemperatureF = 0.0;
	private boolean isFahrenheit;

	public void setFahrenheit(boolean isFahrenheit) {
		this.isFahrenheit = isFahrenheit;
	}

	public Double getTargetTemperature() {
		return isFahrenheit ? this.nestTargetTemperatureF : this.nestTargetTemperatureC;
	}

	@Override
	public void applyExtras(JSONObject v) throws JSONException {
		super.applyExtras(v);
		JSONObject properties = v.getJSONObject("properties");
		// getString throws JSONException when supportedModes is missing, so a payload without it
		// aborts the update after the parent fields have been applied.
		String supportedModesString = properties.getString("supportedModes");
		BaseApplication.logNoopH("MODES: [" + supportedModesString + "]");
		supportedModes = ThermostatDevice.parseSupportedModes(supportedModesString);

		// mode keeps its previous value, or null, when the payload has no mode key.
		if (properties.has("mode"))
			mode = properties.getInt("mode");

		// optDouble yields NaN for a missing or non-numeric key, so the 0.0 defaults are replaced
		// by NaN rather than kept; NaN then makes the heating and cooling checks return false.
		nestTargetTemperatureC = properties.optDouble("nestTargetTemperatureC");
		nestTargetTemperatureF = properties.optDouble("nestTargetTemperatureF");
		nestTargetTemperatureLowF = properties.optDouble("nestTargetTemperatureLowF");
		nestTargetTemperatureLowC = properties.optDouble("nestTargetTemperatureLowC");
		nestTargetTemperatureHighF = properties.optDouble("nestTargetTemperatureHighF");
		nestTargetTemperatureHighC = properties.optDouble("nestTargetTemperatureHighC");
		nestAmbientTemperatureC = properties.optDouble("nestAmbientTemperatureC");
		nestAmbientTemperatureF = properties.optDouble("nestAmbientTemperatureF");
	}

	public String getAmbientTemperatureLabel() {
		return SystemInfo.getOneDecimalFormat().format(this.getAmbientTemperature()) + SystemInfo.getTemperatureUnitName();
	}

	public Double getAmbientTemperature() {
		return isFahrenheit ? nestAmbientTemperatureF : nestAmbientTemperatureC;
	}

	@Override
	public boolean getParameters(JSONObject v) {
		return super.getParameters(v);
	}

	public Integer getMode() {
		return this.mode;
	}

	public List<Integer> getSupportedModes() {
		return this.supportedModes;
	}

	public int getModeLabel(int mode) {
		// Maps mode codes 0 to 3 to string resources; any other code gets the not-implemented
		// text.
		if (mode == 0)
			return R.string.TXT_THERMOSTAT_MODE_OFF;
		else if (mode == 1)
			return R.string.TXT_THERMOSTAT_MODE_HEAT;
		else if (mode == 2)
			return R.string.TXT_THERMOSTAT_MODE_COOL;
		else if (mode == 3)
			return R.string.TXT_THERMOSTAT_MODE_HEAT_COOL;
		return R.string.not_implemented;
	}

	public boolean isHeatingNeeded(Double currentTemperature) {
		// For example, in Celsius with a low target of 20: a current 21.5 gives 20 + 1.5 >= 21.5,
		// which is true, while 21.6 gives false. The argument is unboxed, so null throws.
		return this.getTargetLowTemperature() + getTemperatureTolerance() >= currentTemperature;
	}

	public Double getTargetLowTemperature() {
		return isFahrenheit ? nestTargetTemperatureLowF : nestTargetTemperatureLowC;
	}

	public double getTemperatureTolerance() {
		return isFahrenheit ? 3.0 : 1.5;
	}

	@Override
	public String getTypeName() {
		return type + (isFahrenheit ? "_far" : "_cel");
	}

	public boolean isCoolingNeeded(Double currentTemperature) {
		// For example, in Celsius with a high target of 24: a current 22.5 gives 22.5 + 1.5 >= 24,
		// which is true, while 22.4 gives false.
		return currentTemperature + getTemperatureTolerance() >= this.getTargetHighTemperature();
	}

	public Double getTargetHighTemperature() {
		return isFahrenheit ? this.nestTargetTemperatureHighF : this.nestTargetTemperatureHighC;
	}

	public void setTargetTemperatureWithUnit(Double targetTemperature, String unit) {
		// Sends the value, the system unit code and the caller's unit as arguments;
		// setTargetTemperature below sends the same arguments without the last one.
		hcCommunication.send(new ExecuteWithArgsAction(getPort(), "setTargetTemperature", String.valueOf(targetTemperature), SystemInfo.getTemperatureUnitCode(), unit));
	}

	public void setTargetTemperature(Double targetTemperature) {
		hcCommunication.send(new ExecuteWithArgsAction(getPort(), "setTargetTemperature", String.valueOf(targetTemperature), SystemInfo.getTemperatureUnitCode()));
	}

	public void setMode(Integer mode) {
		hcCommunication.send(new ItemsRequest(getPort(), "setMode", String.valueOf(mode)));
	}

	@Override
	public String toString() {
		return "DeviceNestThermostatPlugin{" + "supportedModes=" + supportedModes + ", mode=" + mode + ", nestTargetTemperatureC=" + nestTargetTemperatureC + ", nestTargetTemperatureF=" + nestTargetTemperatureF + ", nestTargetTemperatureLowF=" + nestTargetTemperatureLowF + ", nestTargetTemperatureLowC=" + nestTargetTemperatureLowC + ", nestTargetTemperatureHighF=" + nestTargetTemperatureHighF + ", nestTargetTemperatureHighC=" + nestTargetTemperatureHighC + ", nestAmbientTemperatureC=" + nestAmbientTemperatureC + ", nestAmbientTemperatureF=" + nestAmbientTemperatureF + '}';
	}

	public int getMinTemperature(boolean useFahrenheit) {
		return useFahrenheit ? TEMP_MIN_F : TEMP_MIN_C;
	}

	public int getMaxTemperature(boolean useFahrenheit) {
		return useFahrenheit ? TEMP_MAX_F : TEMP_MAX_C;
	}
}
