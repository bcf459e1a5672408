/*
 * Supplies a field's label and hint as resource ids.
 */
package com.ralmefen.backend.addDevice.zone.api;

public interface Labels {

    int getLabelRes();

    int getHintRes();
}
