/*
 * Keeps the current weather readings and fills them either all at once from a JSON object or one
 * attribute at a time from change messages. parseWeather accepts capitalized or lowercase key
 * names, copyFrom overwrites the readings of an existing instance, and the text getters round
 * values for display. Each parse and update is written to the app log.
 */
package com.ralmefen.backend.model;

import java.text.DecimalFormat;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.HcVersion;

import org.json.JSONException;
import org.json.JSONObject;

public class Weather {

	/**
	 * Default used only by the no-argument constructor; parseWeather falls back to 0 instead.
	 */
	private Integer conditionCode = 32;
	private double humidity = 0;
	private Double wind = 0d;
	final String pattern = "0.#";
	/**
	 * Only appears in toString output here.
	 */
	DecimalFormat decimalFormat = new DecimalFormat(pattern);
	private Double temperature = 0d;
	private String windUnit;
	private String temperatureUnit;
	private String weatherCondition;

	public Weather() {
	}

	public Weather(Integer conditionCode, double humidity, Double wind, Double temperature, String windUnit, String temperatureUnit, String weatherCondition) {
		this.conditionCode = conditionCode;
		this.humidity = humidity;
		this.wind = wind;
		this.temperature = temperature;
		this.windUnit = windUnit;
		this.temperatureUnit = temperatureUnit;
		this.weatherCondition = weatherCondition;
	}

	public static Weather parseWeather(JSONObject weatherJson) {
		// The capitalized key wins, and the lowercase one is read as the default, e.g.
		// {"temperature":21.5} gives 21.5 and a JSON with neither key gives 0.
		Double temperature = weatherJson.optDouble("Temperature", weatherJson.optDouble("temperature", 0));
		String temperatureUnit = weatherJson.optString("TemperatureUnit", weatherJson.optString("temperatureUnit", ""));
		Double humidity = weatherJson.optDouble("Humidity", weatherJson.optDouble("humidity", 0));
		Double wind = weatherJson.optDouble("Wind", weatherJson.optDouble("wind", 0));
		String windUnit = weatherJson.optString("WindUnit", weatherJson.optString("windUnit", ""));
		String weatherCondition = weatherJson.optString("WeatherCondition", weatherJson.optString("weatherCondition", ""));
		Integer weatherConditionCode = weatherJson.optInt("ConditionCode", weatherJson.optInt("conditionCode", 0));
		Weather weather = new Weather(weatherConditionCode, humidity, wind, temperature, windUnit, temperatureUnit, weatherCondition);

		BaseApplication.logCustom("WEATHER", "___ parsing weather: " + weather.toString());
		return weather;
	}

	@Override public String toString() {
		return "Weather{" +
				"conditionCode=" + conditionCode +
				", humidity=" + humidity +
				", wind=" + wind +
				", temperature=" + temperature +
				", windUnit='" + windUnit + '\'' +
				", pattern='" + pattern + '\'' +
				", temperatureUnit='" + temperatureUnit + '\'' +
				", mDecimalFormat=" + decimalFormat +
				", weatherCondition='" + weatherCondition + '\'' +
				'}';
	}

	public Double getHumidity() {
		return humidity;
	}

	/**
	 * Widens the integer into the double field, e.g. 55 becomes 55.0.
	 */
	public void setHumidity(Integer humidity) {
		this.humidity = humidity;
	}

	public String getWindText() {
		// Rounds half up, e.g. 3.5 gives "4" and 3.4 gives "3".
		return String.valueOf(Math.round(wind));
	}

	public void setWind(Double wind) {
		this.wind = wind;
	}

	public String getTemperatureText() {
		if (temperature == null) {
			return "";
		}
		// Rounds the same way and appends the degree sign and the unit name from SystemInfo, not
		// the stored temperatureUnit; e.g. 21.6 gives 22 followed by them.
		return Math.round(temperature) + HcVersion.getDegreeSign() + (SystemInfo.getTemperatureUnitName());
	}

	public void setTemperature(Double temperature) {
		this.temperature = temperature;
	}

	public void setConditionCode(Integer conditionCode) {
		this.conditionCode = conditionCode;
	}

	public String getWindUnit() {
		return windUnit;
	}

	/**
	 * Copies the readings only; the pattern and format stay this object's own.
	 */
	public void copyFrom(Weather otherWeather) {
		this.conditionCode = otherWeather.conditionCode;
		this.humidity = otherWeather.humidity;
		this.temperatureUnit = otherWeather.temperatureUnit;
		this.weatherCondition = otherWeather.weatherCondition;
		this.wind = otherWeather.wind;
		this.windUnit = otherWeather.windUnit;
		this.temperature = otherWeather.temperature;
	}

	public void updateFromJson(JSONObject weatherChange) {
		try {
			// Lowercasing makes the match case-insensitive, e.g. "WindUnit" selects windUnit.
			String attribute = weatherChange.getString("change").toLowerCase();
			if ("temperature".equals(attribute)) {
				this.temperature = weatherChange.getDouble("newValue");
			} else if ("temperatureunit".equals(attribute)) {
				this.temperatureUnit = weatherChange.getString("newValue");
			} else if ("humidity".equals(attribute)) {
				this.humidity = weatherChange.getDouble("newValue");
			} else if ("wind".equals(attribute)) {
				this.wind = weatherChange.getDouble("newValue");
			} else if ("windunit".equals(attribute)) {
				this.windUnit = weatherChange.getString("newValue");
			} else if ("weathercondition".equals(attribute)) {
				this.weatherCondition = weatherChange.getString("newValue");
			} else if ("conditioncode".equals(attribute)) {
				this.conditionCode = weatherChange.getInt("newValue");
			}
			// An unrecognized attribute changes nothing but is still logged.
			BaseApplication.logCustom("WEATHER", "Updated: " + toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
