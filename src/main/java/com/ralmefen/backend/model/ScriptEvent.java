/*
 * Device event whose clone clears the label and gives null if copying throws.
 */
package com.ralmefen.backend.model;

public class ScriptEvent extends DeviceEvent {

	@Override public Object clone() {
		try {
			ScriptEvent clone = (ScriptEvent) super.clone();
			clone.label = "";
			return clone;
		} catch (Exception e) {
			return null;
		}
	}
}
