/*
 * Supplies the inherited RGB picker screen with the name "RGB" and device index 3.
 */
package com.ralmefen.color;

public class RgbwColorMode extends RgbPickerFragment{
	public RgbwColorMode(){
		super();

	}
	
	@Override
	public String getScreenName() {
		return "RGB";
	}

	@Override
	public int getDeviceIndex() {
		return 3;
	}
}
