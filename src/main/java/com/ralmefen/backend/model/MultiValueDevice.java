/*
 * Extends a roller shutter with a second integer value. That value is read from the "value2"
 * string property and sent to the hub with setValue2.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.dispatch.actions.ItemsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiValueDevice extends RollerShutter {
	private static final String SET_VALUE2 = "setValue2";
	protected Integer value2;

	public Integer getValue2() {
		return value2;
	}

	@Override
	public void applyExtras(JSONObject jsonObject) throws JSONException {
		JSONObject properties = jsonObject.getJSONObject("properties");
		String value2 = properties.getString("value2");

		this.value2 = HomeDataParser.parseIntValue(value2);
	}

	/**
	 * This only sends the command and leaves the local value2 unchanged until the next
	 * applyExtras.
	 */
	public void setValue2(int value) {
		hcCommunication.send(new ItemsRequest(id, SET_VALUE2, String.valueOf(value)));
	}
}
