/*
 * Single-method contract for work run in response to a push; PushActionFactory picks the
 * implementation.
 */
package com.ralmefen.backend.helpers.push;

public interface PushAction {
	void execute();
}
