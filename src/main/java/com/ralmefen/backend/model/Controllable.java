/*
 * Contract for a switchable item: toggle, on, locked, enabled, port and address.
 */
package com.ralmefen.backend.model;

public interface Controllable {
	void toggle();

	Integer getPort();

    boolean isOn();

	boolean isLocked();

	String getAddress();

	boolean isEnabled2();

	void setEnabled(boolean enabled);
}
