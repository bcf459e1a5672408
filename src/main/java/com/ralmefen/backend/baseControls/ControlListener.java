/*
 * Declares a two-method callback, start and refresh, with no arguments and no return values.
 */
package com.ralmefen.backend.baseControls;

public  interface ControlListener {

    void start();

    void refresh();
}
