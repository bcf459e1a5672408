/*
 * Plugin fragment variant with its own screen name and device index 3.
 */
package com.ralmefen.plugin.ui;

public class RoomsPluginFragment extends PluginFragment {

	@Override
	public String getScreenName() {
		return "Plugins (Rooms)";
	}

	@Override
	public int getDeviceIndex() {
		return 3;
	}
}
