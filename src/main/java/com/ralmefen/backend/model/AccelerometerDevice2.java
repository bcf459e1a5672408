package com.ralmefen.backend.model;

import com.ralmefen.commons.gson.GsonProvider;

import org.json.JSONObject;

public class AccelerometerDevice2 extends Device {

	private AccelerometerXyz xyz;

	/**
	 * Extras are ignored, and the axes are set only through setValueFromString.
	 */
	@Override public void applyExtras(JSONObject jsonObject) {
	}

	public AccelerometerXyz getXyz() {
		return xyz;
	}

	/**
	 * The value is JSON parsed by Gson, and each call replaces the previous axes object.
	 */
	@Override public void setValueFromString(String newValue) {
		xyz = GsonProvider.getGson().fromJson(newValue, AccelerometerXyz.class);
	}
}
