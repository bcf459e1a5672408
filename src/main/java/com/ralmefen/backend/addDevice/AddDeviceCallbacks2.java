/*
 * Callback interfaces for the add-device flow: picking, accepting or rejecting a list item,
 * reporting a device or its id once known, reporting a device name or addition, and a heating zone
 * picker.
 */
package com.ralmefen.backend.addDevice;

import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.heating_zone.HeatingZone;

import java.util.List;

public class AddDeviceCallbacks2
{
    public interface ItemSelectionListener
    {
        void onItemSelected(DeviceListView.AddDeviceItem item);
    }

    public interface ItemActionListener
    {
        void onItemAccepted(DeviceListView.AddDeviceItem item);
        void onItemRejected(DeviceListView.AddDeviceItem item);

    }
    /**
     * onDeviceIdReady carries only the id as a string, so an implementer can act before the full
     * Device is built.
     */
    public interface DeviceCallback
    {
        void onDeviceReady(Device d);
        void onDeviceIdReady(String deviceId);
    }


    public interface DeviceListener
    {
        void onDeviceNameSet(String deviceId);
        void onDeviceAdded(Device d);
    }

    /**
     * The zone list and the selection are kept separate, and setEnabled lets a caller lock the
     * picker.
     */
    public interface HeatingZoneView
    {
        HeatingZone getSelectedHeatingZone();
        List<HeatingZone> getHeatingZones();
        void setSelectedHeatingZone(HeatingZone zone);

        void setEnabled(boolean enabled);

        boolean isEnabled();
    }

}
