/*
 * Holds a device together with an alarm condition entry, both public.
 */
package com.ralmefen.backend.model;

public class DeviceAction {
    public Device device;
    public AlarmDevice.ConditionDevice action;
}
