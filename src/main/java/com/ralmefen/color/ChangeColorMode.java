/*
 * Supplies the inherited RGB picker screen with the name "Change color" and device index 11.
 */
package com.ralmefen.color;

public class ChangeColorMode extends RgbPickerFragment {

	public ChangeColorMode(){
		super();

	}

	@Override
	public String getScreenName() {
		return "Change color";	
	}

	@Override
	public int getDeviceIndex() {
		return 11;
	}
}
