/*
 * Lists the widget kinds; WidgetHelper maps each kind to its own layout.
 */
package com.ralmefen.backend.widgets;

public enum WidgetType {
    SCENE, SWITCH, SENSOR, DIMMABLE, ROLLER, THERMOSTAT, HEATING_ZONE, ROOM
}
