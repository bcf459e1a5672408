/*
 * Sensor type taking all behaviour from Device, adding nothing.
 */
package com.ralmefen.backend.model;

public class PlainSensor extends Device {
}
