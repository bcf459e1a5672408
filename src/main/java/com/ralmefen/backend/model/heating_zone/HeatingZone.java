/*
 * Gson-mapped heating zone holding a name, a numeric id and properties, also shown as an item in a
 * device list through its id and name, with the name used as both type and text. The mode checks
 * read the properties: manual mode needs a positive hand temperature whose timestamp is still
 * ahead of the current seconds. Vacation mode needs a positive vacation temperature while manual
 * mode is not active, so manual wins when both are set.
 */
package com.ralmefen.backend.model.heating_zone;

import com.ralmefen.backend.addDevice.DeviceListView;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.model.heating_zone.heating_zone_properties.HeatingZoneProperties;
import com.google.gson.annotations.SerializedName;

public class HeatingZone implements DeviceListView.AddDeviceItem, DeviceListView.TextItem
{
    @SerializedName("name")
    private String name;

    @SerializedName("id")
    private int id;

    @SerializedName("properties")
    private HeatingZoneProperties properties;

    public HeatingZone()
    {

    }

    @Override
    public int getAddDeviceListItemId()
    {
        return id;
    }

    @Override
    public String getAddDeviceListItemType()
    {
        return name;
    }

    @Override
    public String getAddDeviceListItemText()
    {
        return name;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public boolean isInAnyMode()
    {
        return isInManualMode() || isInVacationMode();
    }

    public boolean isInManualMode()
    {
        // Example: hand temperature 21 with a timestamp 100 seconds ahead of now is manual; once
        // the current seconds pass the timestamp, the zone leaves manual mode without any write.
        return getProperties().getHandTemperature() > 0 && getProperties().getHandTimestamp() > TimeUtils.currentSeconds();
    }

    public boolean isInVacationMode()
    {
        return getProperties().getVacationTemperature() > 0  && !isInManualMode();
    }

    public HeatingZoneProperties getProperties()
    {
        return properties;
    }

    public void setProperties(HeatingZoneProperties properties)
    {
        this.properties = properties;
    }

    @Override
    public String toString()
    {
        return "HeatingZone{" +
                "name='" + name + '\'' +
                ", id=" + id +
                ", properties=" + properties +
                '}';
    }

    public enum HeatingZoneMode
    {
        VACATION, MANUAL, SCHEDULE
    }

}
