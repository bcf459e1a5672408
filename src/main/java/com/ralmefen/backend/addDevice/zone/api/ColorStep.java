package com.ralmefen.backend.addDevice.zone.api;

/**
 * Layout of the colour choice page.
 */
public interface ColorStep {

    int getLayoutRes();
}
