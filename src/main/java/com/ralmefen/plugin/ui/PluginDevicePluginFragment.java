/*
 * Plugin fragment variant with its own screen name and device index 13.
 */
package com.ralmefen.plugin.ui;

public class PluginDevicePluginFragment extends PluginFragment {

	@Override
	public String getScreenName() {
		return "PluginFragmentPluginDevice";
	}

	@Override
	public int getDeviceIndex() {
		return 13;
	}
}
