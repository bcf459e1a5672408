/*
 * ArrayList of Device with linear lookups by type string, visibility, product info or node id.
 * Each finder returns the first match in list order, or null.
 */
package com.ralmefen.backend.addDevice;

import com.ralmefen.backend.model.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceList extends ArrayList<Device>
{
    
    @Override
    public boolean add(Device d)
    {
        // Routes through addDevice so null devices are dropped and reported as false instead of
        // stored.
        return addDevice(d);
    }
    
    
    public boolean containsType(String serial)
    {
        // Hyphens are removed from the device type before comparing, so type "ab-12" matches
        // serial "ab12".
        for(Device d: this)
            if(d.getType().replace("-", "").equals(serial))
                return true;
        return false;
    }
    
    public boolean containsType(DeviceModel type)
    {
        // ProductInfo.equals checks only the first four comma-separated parts.
        for(Device d: this)
            if(d.getProductInfo().equals(type.getProductInfo()))
                return true;
        return false;
    }

    public int countMatching(String s)
    {
        int res = 0;
        // Only visible devices are counted.
        for(Device d: this)
            if(d.getType().equals(s) && d.getVisible())
                res++;
        return res;
    }

    public Device findFirstWithIdIn(List<String> id)
    {
        for(Device d: this)
        {
            if (id.contains(d.getType()))
            {
                return d;
            }
        }
        return null;
    }
    
    
    public Device findBySerial(String serial)
    {
        for(Device d: this)
            if(d.getType().equals(serial))
                return d;
        return null;
    }

    public Device findEnabledBySerial(String serial)
    {
        for(Device d: this)
            if(d.getType().equals(serial) && d.getVisible())
                return d;
        return null;
    }

    public boolean addDevice(Device newDevice)
    {
        if (newDevice != null)
        {
            return super.add(newDevice);
        }
        return false;
    }

    public Device findByNodeId(int nodeId)
    {
        // Devices whose type is Device.zwaveDeviceType are skipped even when their end point
        // matches.
        for(Device d: this)
            if(d.getEndPoint() == nodeId && !d.getType().equals(Device.zwaveDeviceType))
                return d;
        return null;
    }
}
