/*
 * Holds default temperature, humidity and light values together with a timestamp and a currency.
 * fromJson fills them from a "defaultSensors" object and top-level keys; only temperature has a
 * getter.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.app.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorDefaults {

	private int timestamp;
	private int temperature;
	private int humidity;
	private int light;
	private String currency;
	
	public SensorDefaults(int timestamp, int temperature, int humidity, int light, String currency){
		this.setTimestamp(timestamp);
		this.setTemperature(temperature);
		this.setHumidity(humidity);
		this.setLight(light);
		this.setCurrency(currency);
	}
	
	/**
	 * Sets every number to -1 and the currency to empty; fromJson does not use this constructor.
	 */
	public SensorDefaults(){
		this.setTimestamp(-1);
		this.setTemperature(-1);
		this.setHumidity(-1);
		this.setLight(-1);
		this.setCurrency("");
	}
	
	/**
	 * Throws JSONException to the caller when any of the five values is missing or of the wrong
	 * type, for example when the object has no "defaultSensors".
	 */
	public static SensorDefaults fromJson(JSONObject json) throws JSONException {
		JSONObject defaultSensors = json.getJSONObject("defaultSensors");
        SensorDefaults sensorDefaults = new SensorDefaults(json.getInt("timestamp"),
        		defaultSensors.getInt("temperature"),defaultSensors.getInt("humidity"),
        		defaultSensors.getInt("light"),json.getString("currency"));
        BaseApplication.logDebug("default temperature: "+sensorDefaults.getTemperature());
        return sensorDefaults;
    }

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	public void setLight(int light) {
		this.light = light;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
}
