/*
 * Receives the joined PIN text and whether all four digits are filled.
 */
package com.ralmefen.hc_wizard.custom_views;

public interface PinInputListener {
    void onPinChanged(String pin, boolean completed);
}
