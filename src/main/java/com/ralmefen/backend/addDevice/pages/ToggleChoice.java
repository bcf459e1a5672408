/*
 * Holds a type id together with the toggle button for it; both are set in the constructor and only
 * read afterwards.
 */
package com.ralmefen.backend.addDevice.pages;

import com.ralmefen.backend.customViews.ToggleButtonUiChangable;

public class ToggleChoice {

	private int typeId;
	private ToggleButtonUiChangable toggle;

	public ToggleChoice(int typeId, ToggleButtonUiChangable toggle) {
		this.typeId = typeId;
		this.toggle = toggle;
	}

	public int getTypeId() {
		return typeId;
	}

	public ToggleButtonUiChangable getToggle() {
		return toggle;
	}
}
