/*
 * Alarm zone that reuses AlarmDevice parsing and behaviour without changes.
 */
package com.ralmefen.backend.model;

public class AlarmZone extends AlarmDevice {

}
