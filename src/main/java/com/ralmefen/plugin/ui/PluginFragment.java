/*
 * Base fragment for plugin device pages. It inflates the plugin layout, looks up the current
 * device in the shared plugin map, and gives the layout's views to a PluginControls that builds
 * and refreshes the content. Subclasses supply only the screen name and device index. Refresh
 * results are forwarded to the controls after the parent fragment handles them.
 */
package com.ralmefen.plugin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.NestPlugin;
import com.ralmefen.fragments.DevicesPagerFragment;

import java.util.List;

public abstract class PluginFragment extends DevicesPagerFragment {

	private PluginControls controls;
	private NestPlugin device;
	private int deviceId;

	ViewGroup container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_plugin, container, false);
		this.container = (ViewGroup) rootView.findViewById(R.id.pluginContainer);
		// Runs before currentDevice is read on the next line.
		super.setupPager();

		deviceId = currentDevice.id;
		// The map lookup may give null; onResume checks device before using it for the title, but
		// the controls are still built with it.
		device = (NestPlugin) HomeCenterState.getInstance().getPluginMap().get(deviceId);

		ImageView deviceImageView = (ImageView) rootView.findViewById(R.id.pluginDeviceImageView);
		TextView titleTv = (TextView) rootView.findViewById(R.id.pluginDeviceNameTextView);
		TextView subTitleTv = (TextView) rootView.findViewById(R.id.pluginDeviceSubNameTextView);
		ScrollView scroll = (ScrollView) rootView.findViewById(R.id.fragmentPluginScrollView);
		ProgressBar progress = (ProgressBar) rootView.findViewById(R.id.pluginProgressBar);

		controls = new PluginControls(getDebugActivity(), this.container, device, titleTv, subTitleTv, scroll, progress, deviceImageView);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listener registration here is paired with removal in onPause.
		getDebugActivity().getRefreshManager().addDeviceListener(this);

		if (device != null) {
			getDebugActivity().setTitle(UiUtils.toSpacedTitle(device.getAddress()));
		}

		// Refreshes the controls each time the page resumes, not only when it is created.
		controls.updateViews(false);
	}

	@Override
	public void onPause() {
		getDebugActivity().getRefreshManager().removeDeviceListener(this);
		super.onPause();
	}

	@Override
	public void onResult(List<Integer> updateType) {
		super.onResult(updateType);
		controls.onResult(updateType);
	}

	@Override
	protected boolean isReady() {
		// Always reports not ready.
		return false;
	}

}
