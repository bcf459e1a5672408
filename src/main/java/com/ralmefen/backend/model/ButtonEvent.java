/*
 * Turns a button device event into a subtitle of the form "device name: action text", choosing the
 * action text from the event's nested JSON and app string resources.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.AppCallbacks;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonEvent extends DeviceEvent {

	/**
	 * Reads the nested "data" object before checking the outer type, so a PanicEvent without it
	 * falls into the catch and, like any unknown key attribute, yields an empty text.
	 */
	private String getButtonText(AppCallbacks.StringProvider stringProvider) {
		if (property.equals("armed")) {
			return getArmedText(stringProvider);
		}
		String event = "";
		try {
			JSONObject innerData = getData().getJSONObject("data");
			if (getData().getString("type").equals("PanicEvent")) {
				event = "PanicEvent";
			} else {
				event = innerData.getString("keyAttribute");
			}
		} catch (JSONException e) {
			BaseApplication.logException(e);
		}
		switch (event) {
		case "Pressed":
			return stringProvider.getString(R.string.button_pressed);
		case "Pressed2":
			return buttonPressedText(stringProvider, 2);
		case "Pressed3":
			return buttonPressedText(stringProvider, 3);
		case "Pressed4":
			return buttonPressedText(stringProvider, 4);
		case "Pressed5":
			return buttonPressedText(stringProvider, 5);
		case "Released":
			return stringProvider.getString(R.string.button_released);
		case "HeldDown":
			return stringProvider.getString(R.string.button_held);
		case "PanicEvent":
			return stringProvider.getString(R.string.panic);
		}
		return "";
	}

	/**
	 * For 3 presses this gives the pressed text, a space, 3, a space, then the times text.
	 */
	private String buttonPressedText(AppCallbacks.StringProvider stringProvider, int numberOfTimes) {
		return stringProvider.getString(R.string.button_pressed) + " " + numberOfTimes + " " + stringProvider.getString(R.string.times);
	}

	/**
	 * The activity argument is unused; strings come from the application instance.
	 */
	@Override public String getSubtitle(BaseActivity baseActivity) {
		return getDeviceName() + ": " + getButtonText(BaseApplication.getInstance());
	}

	/**
	 * Copy from super.clone with the label cleared; any exception gives null.
	 */
	@Override public Object clone() {
		try {
			ButtonEvent clone = (ButtonEvent) super.clone();
			clone.label = "";
			return clone;
		} catch (Exception e) {
			return null;
		}
	}
}
