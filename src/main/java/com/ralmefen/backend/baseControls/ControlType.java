/*
 * Kinds of control, such as light, blind, alarm, camera and zone.
 */
package com.ralmefen.backend.baseControls;

public enum ControlType {
    LIGHT,
    BLIND,
    ALARM,
    CLIMATE,
    SWITCH,
    DOORLOCK,
    SCENE,
    SENSOR,
    WHATSUP_2,
    WHATSUP_3,
    WHATSUP_4,
    WHATSUP_5,
    CAMERA,
    CAMERA_4,
    ZONE
}
