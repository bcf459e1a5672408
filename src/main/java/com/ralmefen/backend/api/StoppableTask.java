package com.ralmefen.backend.api;

/**
 * Base class for requests that can be cancelled
 *
 */
public abstract class StoppableTask implements Runnable {
	/**
	 * volatile so a cancel() from another thread is seen by the thread running the task.
	 */
	protected volatile boolean cancelled = false;

	/**
	 * Tell the task to cancel. Currently ongoing jobs may not quit immediately.
	 */
	public void cancel() {
		cancelled = true;
	}

	/**
	 * Does nothing; subclasses must override it and check cancelled themselves.
	 */
	@Override
	public void run() {}
}
