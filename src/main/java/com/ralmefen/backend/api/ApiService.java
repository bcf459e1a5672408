/*
 * Sends Request2 commands through the RequestExecutor base class, always over the
 * ConnectionManager singleton. Handler lookup comes from the lookup injected at construction,
 * which the base class reads through handlerRegistry().
 */
package com.ralmefen.backend.api;

public class ApiService extends com.ralmefen.command.RequestExecutor {

	private final com.ralmefen.command.RequestHandlerLookup handlerLookup;

	public ApiService(com.ralmefen.command.RequestHandlerLookup handlerLookup) {
			this.handlerLookup = handlerLookup;
	}

	@Override
	protected com.ralmefen.command.RequestHandlerLookup handlerRegistry() {
		return handlerLookup;
	}

	/**
	 * Goes through executeSafely, so the outcome reaches the caller only through the supplied
	 * callback.
	 */
	public <A extends com.ralmefen.command.Request2<R>, R, E> void sendWithCallback(A command, com.ralmefen.command.ResponseCallback<R, E> callback) {
        super.executeSafely(command, com.ralmefen.backend.app2.ConnectionManager.getInstance(), callback);
    }

    /**
     * Goes through plain execute with no callback argument, so any result handling must travel
     * inside the command itself.
     */
    public <A extends com.ralmefen.command.Request2> void send(A command) {
        super.execute(command, com.ralmefen.backend.app2.ConnectionManager.getInstance());
    }
}
