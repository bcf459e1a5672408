/*
 * Holds two ScheduleStage objects, the current stretch and the one after it; both are set once in
 * the constructor and only read afterwards.
 */
package com.ralmefen.backend.model.heating_zone;

public class ScheduleStagePair {
    private ScheduleStage current;
    private ScheduleStage next;

    public ScheduleStagePair(ScheduleStage current, ScheduleStage next) {
        this.current = current;
        this.next = next;
    }

    public ScheduleStage getCurrent() {
        return current;
    }

    public ScheduleStage getNext() {
        return next;
    }
}
