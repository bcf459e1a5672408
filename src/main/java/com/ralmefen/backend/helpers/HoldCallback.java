package com.ralmefen.backend.helpers;

/**
 * Callback called when button is being hold.
 *
 */
public abstract class HoldCallback {

	/**
	 * May fire many times during one hold.
	 */
	public abstract void onHold();
	
	/**
	 * Fires once when the touch is lifted.
	 */
	public abstract void onRelease();
}
