/*
 * Implements ControlListener with empty start and refresh, so calling either does nothing.
 */
package com.ralmefen.backend.baseControls;

public class NoOpControl implements ControlListener {
    @Override
    public void start() {

    }

    @Override
    public void refresh() {

    }
}
