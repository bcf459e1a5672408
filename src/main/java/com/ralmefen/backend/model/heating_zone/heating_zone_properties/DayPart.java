package com.ralmefen.backend.model.heating_zone.heating_zone_properties;

/**
 * One part of a day in a heating-zone schedule (morning, day, evening or night), as the HC sends
 * it: {"hour":6,"minute":0,"temperature":21.0}. Parsed and written back by Gson.
 */
public class DayPart
{
    private int hour;
    private int minute;
    private double temperature;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    @Override
    public String toString() {
        return "DayPart{" +
                "hour=" + hour +
                ", minute=" + minute +
                ", temperature=" + temperature +
                '}';
    }
}
