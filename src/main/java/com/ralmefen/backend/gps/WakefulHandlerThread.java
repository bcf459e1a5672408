/*
 * Runs the doWork hook on a HandlerThread once its looper is ready, and releases the given wake
 * lock when run() ends, whether it returns normally or throws. Subclasses override doWork and
 * onFinished.
 */
package com.ralmefen.backend.gps;

import android.os.HandlerThread;
import android.os.PowerManager;
import android.util.Log;

public class WakefulHandlerThread extends HandlerThread {
	private PowerManager.WakeLock wakeLock = null;

	WakefulHandlerThread(PowerManager.WakeLock wakeLock,
	                     String name) {
		super(name);
		this.wakeLock = wakeLock;
	}

	@Override
	protected void onLooperPrepared() {
		try {
			doWork();
		} catch (RuntimeException e) {
			Log.e("WakefulThread", "Exception onLooperPrepared()", e);
			throw e;
		}
	}

	protected void doWork() {
	}

	/**
	 * If the lock is still held after one release, as with a reference-counted lock acquired
	 * twice, onFinished is skipped.
	 */
	protected void releaseWakeLock() {
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (!wakeLock.isHeld()) {
			onFinished();
		}
	}

	@Override
	public void run() {
		try {
			super.run();
		} finally {
			releaseWakeLock();
		}
	}

	protected void onFinished() {
	}
}
