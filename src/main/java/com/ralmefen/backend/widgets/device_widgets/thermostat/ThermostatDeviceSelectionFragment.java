/*
 * Lists the thermostats of the chosen HC system for widget setup and hands the tapped one to
 * WidgetThermostatConfigurationActivity.
 */
package com.ralmefen.backend.widgets.device_widgets.thermostat;

import android.view.View;
import android.widget.AdapterView;

import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.widgets.device_widgets.DeviceListCallback;
import com.ralmefen.backend.widgets.device_widgets.DeviceLoader;
import com.ralmefen.backend.widgets.device_widgets.DeviceSelectionFragment;

public class ThermostatDeviceSelectionFragment extends DeviceSelectionFragment {

	@Override
	protected AdapterView.OnItemClickListener createItemClickListener() {
		return (parent, view, position, id) -> onItemClicked(parent, view, position, id);
	}

	private void onItemClicked(AdapterView< ?> parent, View view,
			int position, long id) {
		// position is used directly as an index into the inherited devices list.
		Device device = devices.get(position);
		// The cast requires this fragment to be hosted by WidgetThermostatConfigurationActivity;
		// any other host throws ClassCastException.
		WidgetThermostatConfigurationActivity activity = (WidgetThermostatConfigurationActivity) getActivity();
		activity.onDeviceSelected(device);
	}

	@Override
	protected void fetchDevices(DeviceListCallback callback) {
		DeviceLoader loader = new DeviceLoader(getHcSystem(), getApi());
		loader.getThermostats(callback);
	}
}
