package com.ralmefen.wear;

import java.io.Serializable;

public class HeatingZoneUpdate implements Serializable {

    /**
     * item is the mode, position the hours, id the zone.
     */
    private HeatingZoneViewModel.ZoneMode item;
    private Double value;

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Integer getId() {
        return id;
    }

    public Integer getPosition() {
        return position;
    }

    private Integer position;
    private Integer id;

    public HeatingZoneViewModel.ZoneMode getItem() {
        return item;
    }

    public void setZoneId(int zoneId) {
        id = zoneId;
    }
    public HeatingZoneViewModel.ZoneMode getMode() {
        return item;
    }
    public void setMode(HeatingZoneViewModel.ZoneMode mode) {
        item = mode;
    }
    public void setTemperature(Double temperature) {
        value = temperature;
    }
    public void setHour(int hour) {
        position = hour;
    }
}
