/*
 * Device event subtype whose clone returns a StatusEvent with the label cleared.
 */
package com.ralmefen.backend.model;

public class StatusEvent extends DeviceEvent {

    @Override
    public Object clone() {
        try {
            StatusEvent statusEvent = (StatusEvent) super.clone();
            statusEvent.label = "";
            return statusEvent;
        } catch (Exception e) {
            return null;
        }
    }
}
