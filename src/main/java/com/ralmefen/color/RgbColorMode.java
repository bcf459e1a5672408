/*
 * Supplies the inherited RGB picker screen with the name "RGB" and device index 1.
 */
package com.ralmefen.color;

public class RgbColorMode extends RgbPickerFragment{
	public RgbColorMode(){
		super();

	}
	
	@Override
	public String getScreenName() {
		return "RGB";
	}


	@Override
	public int getDeviceIndex() {
		return 1;
	}
}
