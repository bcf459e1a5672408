/*
 * Device whose value arrives as a JSON text of three acceleration axes, parsed with Gson into an
 * object read through getXyz; extras from the device JSON are ignored.
 */
package com.ralmefen.backend.model;

import com.ralmefen.commons.json.GsonProvider;

import org.json.JSONObject;

public class AccelerometerDevice2 extends Device {

	private AccelerometerXyz xyz;

	@Override public void applyExtras(JSONObject jsonObject) {
	}

	public AccelerometerXyz getXyz() {
		return xyz;
	}

	@Override public void setValueFromString(String newValue) {
		// Replaces xyz on each call; an axis missing from the text stays null.
		xyz = GsonProvider.getGson().fromJson(newValue, AccelerometerXyz.class);
	}

	/**
	 * The three axes of an accelerometer value, e.g. {"x":0.01,"y":-0.02,"z":0.98}.
	 */
	public static class AccelerometerXyz {
		private Double x;
		private Double y;
		private Double z;

		public Double getX() {
			return x;
		}

		public Double getY() {
			return y;
		}

		public Double getZ() {
			return z;
		}
	}
}
