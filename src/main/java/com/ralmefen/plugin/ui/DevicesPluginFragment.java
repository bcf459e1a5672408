/*
 * Plugin fragment variant with its own screen name and device index 11.
 */
package com.ralmefen.plugin.ui;

public class DevicesPluginFragment extends PluginFragment {

	@Override
	public String getScreenName() {
		return "Plugins (Devices)";
	}

	@Override
	public int getDeviceIndex() {
		return 11;
	}
}
