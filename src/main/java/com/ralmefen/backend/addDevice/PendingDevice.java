/*
 * Holds a device being added together with the list item chosen for it and a name. It counts as
 * ready once device and item are set and the item's type string is not empty.
 */
package com.ralmefen.backend.addDevice;

import com.ralmefen.backend.model.Device;

public class PendingDevice
{
    Device device;
    DeviceListView.AddDeviceItem item;
    String name;

    public PendingDevice(Device _device)
    {
        device = _device;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isReady()
    {
        // The item's getAddDeviceListItemType must not return null here, or equals is called on
        // null.
        return getDevice() != null && getItem() != null && !getItem().getAddDeviceListItemType().equals("");
    }

    public Device getDevice()
    {
        return device;
    }

    public DeviceListView.AddDeviceItem getItem()
    {
        return item;
    }

    public void setItem(DeviceListView.AddDeviceItem item)
    {
        this.item = item;
    }
}
