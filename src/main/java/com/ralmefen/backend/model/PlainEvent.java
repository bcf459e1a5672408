/*
 * Device event type that adds nothing to DeviceEvent.
 */
package com.ralmefen.backend.model;

public class PlainEvent extends DeviceEvent {
}
