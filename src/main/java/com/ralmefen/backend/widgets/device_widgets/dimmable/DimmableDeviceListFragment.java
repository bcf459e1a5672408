/*
 * Device picker shown while a dimmer widget is being configured. It loads its list through
 * DeviceLoader.getDimmables and passes the tapped device to the hosting configuration activity.
 */
package com.ralmefen.backend.widgets.device_widgets.dimmable;

import android.view.View;
import android.widget.AdapterView;

import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.widgets.device_widgets.DeviceListCallback;
import com.ralmefen.backend.widgets.device_widgets.DeviceLoader;
import com.ralmefen.backend.widgets.device_widgets.DeviceSelectionFragment;

public class DimmableDeviceListFragment extends DeviceSelectionFragment {


    @Override
    protected AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the inherited devices list, which holds the dimmers
                // delivered by fetchDevices. The cast requires the host activity to be
                // WidgetDimmableConfigurationActivity.
                Device device = (Device) devices.get(position);
                ((WidgetDimmableConfigurationActivity) getActivity()).onDeviceSelected(device);
            }
        };
    }

    @Override
    protected void fetchDevices(DeviceListCallback callback) {
        // A new loader is built for each fetch from the base fragment's current system and API
        // client.
        new DeviceLoader(getHcSystem(), getApi()).getDimmables(callback);
    }
}
