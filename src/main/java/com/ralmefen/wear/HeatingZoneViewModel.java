package com.ralmefen.wear;

import java.io.Serializable;

/**
 * One heating zone as the watch shows it: a row of the zone list, the zone screen's extras and
 * the updated zone the phone returns after /SET_HEATING_ZONE. Serializable, so it can travel as
 * an intent extra.
 */
public class HeatingZoneViewModel implements Serializable {

    public enum ZoneMode {
        SCHEDULE, MANUAL, VACATION
    }

    private Integer id;
    private String name;
    private Double temperature;
    private ZoneMode mode;
    /**
     * Display text of the time the current mode lasts until, e.g. "18:00"; may be empty.
     */
    private String time;

    public HeatingZoneViewModel(Integer id, String name, Double temperature, ZoneMode mode, String time) {
        this.id = id;
        this.name = name;
        this.temperature = temperature;
        this.mode = mode;
        this.time = time;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getTemperature() {
        return temperature;
    }

    /**
     * The temperature too: the zone screen reads the updated zone's temperature under this name.
     */
    public Double getSceneName() {
        return temperature;
    }

    /**
     * A zone sent without a mode counts as following its schedule.
     */
    public ZoneMode getMode() {
        return mode != null ? mode : ZoneMode.SCHEDULE;
    }

    public String getTime() {
        return time;
    }
}
