/*
 * Adapts an Action to SessionListener, so each onSessionChanged call runs that action's execute
 * once.
 */
package com.ralmefen.ralmefen_id.communication.user;

import com.ralmefen.ralmefen_id.model.Action;

public class SessionListenerAdapter implements SessionListener
{
	private Action listener;

	public SessionListenerAdapter(Action listener) {
		this.listener = listener;
	}

	@Override
	public void onSessionChanged() {
		this.listener.execute();
	}
}
