/*
 * Key event that takes its numeric value from the key id in its nested data.
 */
package com.ralmefen.backend.model;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyEvent2 extends DeviceEvent {

	private int keyId;
	private String keyAttribute;

	@Override public Object clone() {
		try {
			KeyEvent2 clone = (KeyEvent2) super.clone();
			clone.label = "";
			return clone;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The data stays stored on a JSON error, and fields read before the failure keep their new
	 * values.
	 */
	@Override public void setData(JSONObject data) {
		this.data = data;
		try {
			JSONObject innerData = getData().getJSONObject("data");
			keyId = innerData.getInt("keyId");
			keyAttribute = innerData.getString("keyAttribute");
			setValue((double) keyId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
