/*
 * Extends a switch device with colour state that is filled from the properties JSON in
 * applyExtras. Colours arrive as comma-separated "red,green,blue,white" strings and are parsed
 * into Color2 by setPassword. Commands go to the hub as ItemsRequest messages. Brightness and warm
 * white use "setValue" for the one RGBW model type and "setBrightness" for the others.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.dispatch.actions.ItemsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorDevice extends SwitchDevice {
	protected Color2 color;
	protected Integer currentProgramID;
	protected Boolean rememberColor;
	protected Boolean isRGBW;
	protected Color2 lastColorSet;
	
	public Boolean getRememberColor() {
		return rememberColor;
	}

	public Boolean isRGBW() {
		return isRGBW;
	}
	
	public Boolean isRgbwDevice(){
		return type.equals("com.ralmefen.FGRGBW442CC");
	}

	public Color2 getLastColorSet() {
		return lastColorSet;
	}

	public void setLastColorSet(Color2 lastColorSet) {
		this.lastColorSet = lastColorSet;
	}

	@Override
	public boolean isOn2() {
		// The device counts as on while a program runs (non-zero program id) or while its value is
		// above zero.
		return getCurrentProgramId() != 0 || getValueAsInt() > 0;
	}

	public Integer getCurrentProgramId() {
		return currentProgramID;
	}

	public Color2 getColor() {
		return color;
	}

	public void setColor(Color2 color) {
		this.color = color;
	}

	public void setCurrentProgramId(Integer currentProgramID) {
		this.currentProgramID = currentProgramID;
	}
	
	@Override
	public void applyExtras(JSONObject jsonObject) throws JSONException {
		JSONObject properties = jsonObject.getJSONObject("properties");
		String colorStr = properties.getString("color"); 
		// optString returns "" for a missing key. In that case the defaults are last colour
		// 100,100,100,0, no remembered colour and program 0.
		if(!properties.optString("lastColorSet").equals("")){
			lastColorSet = setPassword(properties.getString("lastColorSet"));
			rememberColor = HomeDataParser.parseBooleanValue(properties.getString("rememberColor"));
			currentProgramID = properties.getInt("currentProgramID");
		} else {
			lastColorSet = setPassword("100,100,100,0");
			rememberColor = false;
			currentProgramID = 0;
		}
		
		color = setPassword(colorStr);
		
		getParameters(properties);
	}

	private void getParameters(JSONObject jsonArray) throws JSONException {
		String type = jsonArray.getString("deviceControlType");
		// The control type arrives as a string. The values 50, 1 and 23 mark the device as RGBW,
		// and any other number marks it as not RGBW. A non-numeric string throws
		// NumberFormatException.
		if(Integer.valueOf(type).equals(50) || Integer.valueOf(type).equals(1) || Integer.valueOf(type).equals(23)) {
			isRGBW = true;
		} else {
			isRGBW = false;
		}
	}
	
	/**
	 * Any parse failure resets all four channels to 0. For example, "255,0,10" sets red to 255 and
	 * then fails at index 3, so the result is 0,0,0,0. Extra parts after the fourth are ignored.
	 */
	public static Color2 setPassword(String str) {
		Color2 color = new Color2();

		String [] colorArray = str.split(",");
		
		try {
			color.red = Integer.valueOf(colorArray[0]);
			color.green = Integer.valueOf(colorArray[1]);
			color.blue = Integer.valueOf(colorArray[2]);
			color.white = Integer.valueOf(colorArray[3]);
		} catch (Exception e) {
			color.red = 0;
			color.green = 0;
			color.blue = 0;
			color.white = 0;
			e.printStackTrace();
		}

		return color;
	}

	public void applyColor(ExtendedColor c){
		sendColor(c.red, c.green, c.blue, c.white);

		// Only the RGBW model type gets warm white, sent as a separate setValue command.
		if (isRgbwDevice()) {
			sendCommand(c.warmWhite, "setValue");
		}
	}

	public void sendColor(int red, int green, int blue, int white) {
		hcCommunication.send(new ItemsRequest(getPort(), "setColor", String.valueOf(red), String.valueOf(green), String.valueOf(blue), String.valueOf(white)));
	}

	public void setLevel(int level) {
		if (isRgbwDevice()) {
			sendCommand(level, "setValue");
		} else {
			sendCommand(level, "setBrightness");
		}
	}

	private void sendCommand(int level, String commandName) {
		hcCommunication.send(new ItemsRequest(id, commandName, String.valueOf(level)));
	}

	public void startProgram(int id) {
		sendCommand(id, "startProgram");
	}
}
