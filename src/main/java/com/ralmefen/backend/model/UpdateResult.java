package com.ralmefen.backend.model;

import java.util.ArrayList;

/**
 * What one refreshStates reply changed, as HomeDataParser.parseUpdate collects it and
 * HcRefreshStates hands it to its listeners.
 */
public class UpdateResult {
    /** Ids of devices whose fields changed (may repeat an id). */
    public final ArrayList<Integer> changedDevices;
    /** Ids of heating zones named by the reply's events. */
    public final ArrayList<Integer> heatingZones;
    /** True when the reply carried a weather change. */
    public final Boolean weatherUpdated;
    /** Alarm events of devices and alarm scenes. */
    public final ArrayList<AlarmEvent> alarmEvents;
    /** Alarm devices now breached. */
    public final ArrayList<AlarmDevice> alarmingDevices;

    public UpdateResult(ArrayList<Integer> changedDevices, ArrayList<Integer> heatingZones, Boolean weatherUpdated,
                        ArrayList<AlarmEvent> alarmEvents, ArrayList<AlarmDevice> alarmingDevices) {
        this.changedDevices = changedDevices;
        this.heatingZones = heatingZones;
        this.weatherUpdated = weatherUpdated;
        this.alarmEvents = alarmEvents;
        this.alarmingDevices = alarmingDevices;
    }
}
