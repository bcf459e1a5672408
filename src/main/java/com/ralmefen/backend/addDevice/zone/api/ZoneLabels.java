/*
 * Adds separate create and edit title resources to a zone's labels.
 */
package com.ralmefen.backend.addDevice.zone.api;

public interface ZoneLabels extends Labels {

    int getCreateTitleRes();

    int getEditTitleRes();
}
