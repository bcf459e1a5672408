/*
 * Scopes a control can act on; device controls use DEVICE.
 */
package com.ralmefen.backend.baseControls;

public enum ControlRange {
    HOME,
    SECTION,
    ROOM,
    DEVICE,
    SCENE,
    ZONE,
    UNDEFINED,
    NONE
}
