/*
 * Generic device using AccelerometerDevice behaviour as is, adding nothing.
 */
package com.ralmefen.backend.model;

public class GenericDevice extends AccelerometerDevice {
}
