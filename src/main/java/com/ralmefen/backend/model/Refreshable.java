/*
 * Implemented by items that can be told to refresh themselves.
 */
package com.ralmefen.backend.model;

public interface Refreshable {
	void refresh();
}
