/*
 * Supplies the sensor-specific half of a device picker: the base fragment calls fetchDevices to
 * fill its devices list, and tapping a row passes that device to the hosting sensor configuration
 * activity.
 */
package com.ralmefen.backend.widgets.device_widgets.sensor;

import android.view.View;
import android.widget.AdapterView;

import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.widgets.device_widgets.DeviceListCallback;
import com.ralmefen.backend.widgets.device_widgets.DeviceLoader;
import com.ralmefen.backend.widgets.device_widgets.DeviceSelectionFragment;

public class SensorDeviceSelectionFragment extends DeviceSelectionFragment {

	@Override
	protected AdapterView.OnItemClickListener createItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same devices list that backed the rows; the cast
				// requires the host to be WidgetSensorConfigurationActivity.
				Device item = devices.get(position);
				((WidgetSensorConfigurationActivity) getActivity()).onDeviceSelected(item);
			}
		};
	}

	@Override
	protected void fetchDevices(DeviceListCallback callback) {
		// The loader is built from the selected hub and API client, and its sensor query fills the
		// list via the callback.
		new DeviceLoader(getHcSystem(), getApi()).getSensors(callback);
	}
}
