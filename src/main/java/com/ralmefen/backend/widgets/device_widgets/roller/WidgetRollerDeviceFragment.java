/*
 * Device list step of the roller widget setup: it asks DeviceLoader for the central's rollers and
 * passes a tapped device to WidgetRollerConfigurationActivity.
 */
package com.ralmefen.backend.widgets.device_widgets.roller;

import android.view.View;
import android.widget.AdapterView;

import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.widgets.device_widgets.DeviceListCallback;
import com.ralmefen.backend.widgets.device_widgets.DeviceLoader;
import com.ralmefen.backend.widgets.device_widgets.DeviceSelectionFragment;

public class WidgetRollerDeviceFragment extends DeviceSelectionFragment {

    @Override
    protected AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes devices holds Device objects in list order and that the host is
                // WidgetRollerConfigurationActivity; otherwise a cast throws ClassCastException.
                Device rs = (Device) devices.get(position);
                ((WidgetRollerConfigurationActivity) getActivity()).onDeviceSelected(rs);
            }
        };
    }

    @Override
    protected void fetchDevices(DeviceListCallback callback) {
        new DeviceLoader(getHcSystem(), getApi()).getRollers(callback);
    }
}
