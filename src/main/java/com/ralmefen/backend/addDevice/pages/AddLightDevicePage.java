/*
 * Add-device wizard step for a light device: it only supplies a fixed background, title, subtitle
 * and analytics page name to the AddDevicePage base and adds no behavior of its own.
 */
package com.ralmefen.backend.addDevice.pages;

import com.ralmefen.backend.R;

public class AddLightDevicePage extends AddDevicePage {

	
	@Override
	public Class<?> getPageClass() {
		return AddLightDevicePage.this.getClass();
	}
	
	@Override
	public int getBackgroundRes2() {
		return R.drawable.img16_lightsensor;
	}
	
	@Override
	public int getTitleRes() {
		return R.string.page_light_title;
	}
	
	@Override
	public int getSubtitleRes() {
		return R.string.page_light_subtitle;
	}
	
	
	@Override
	public String getPageName(){
		return "Add Light Device";
	}

}
