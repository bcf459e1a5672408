package com.ralmefen.backend.gps;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;

import com.ralmefen.backend.app.BaseApplication;

/**
 * Takes one location fix for the tracking alarm. LocationPoller hands it the alarm's intent, whose
 * extras name the provider to ask ("com.ralmefen.gps.EXTRA_PROVIDER"), whether the network
 * provider may answer too ("com.ralmefen.gps.EXTRA_DUAL_LOCATION_SOURCE") and the intent to
 * broadcast with the result ("com.ralmefen.gps.EXTRA_INTENT"). The result carries the fix as
 * EXTRA_LOCATION, or on timeout the provider's last known fix as EXTRA_LASTKNOWN, or a message as
 * EXTRA_ERROR. A wake lock is held from the alarm until the result is sent.
 */
public class LocationPollerService extends Service {

	static final String EXTRA_INTENT = "com.ralmefen.gps.EXTRA_INTENT";
	static final String EXTRA_PROVIDER = "com.ralmefen.gps.EXTRA_PROVIDER";
	static final String EXTRA_DUAL_LOCATION_SOURCE = "com.ralmefen.gps.EXTRA_DUAL_LOCATION_SOURCE";
	static final String EXTRA_LOCATION = "com.ralmefen.gps.EXTRA_LOCATION";
	static final String EXTRA_LASTKNOWN = "com.ralmefen.gps.EXTRA_LASTKNOWN";
	static final String EXTRA_ERROR = "com.ralmefen.gps.EXTRA_ERROR";

	/** How long to wait for a fix before falling back to the last known one. */
	private static final long TIMEOUT_MS = 2 * 60 * 1000;

	private static PowerManager.WakeLock wakeLock;

	/**
	 * Called from LocationPoller.onReceive: takes the wake lock at once, since the receiver's own
	 * hold on the device ends when onReceive returns, then starts the service with the intent.
	 */
	public static void handleIntent(Context context, Intent intent) {
		getLock(context).acquire(TIMEOUT_MS + 60 * 1000);
		Intent serviceIntent = new Intent(intent);
		serviceIntent.setClass(context, LocationPollerService.class);
		// From Android O an app woken by an alarm may start only a foreground service.
		ContextCompat.startForegroundService(context, serviceIntent);
	}

	private static synchronized PowerManager.WakeLock getLock(Context context) {
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ralmefen:LocationPoller");
		}
		return wakeLock;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForeground(2, NotificationHelper.buildNotification(this));
		}
		Intent resultIntent = intent == null ? null : (Intent) intent.getParcelableExtra(EXTRA_INTENT);
		String provider = intent == null ? null : intent.getStringExtra(EXTRA_PROVIDER);
		if (resultIntent == null || provider == null) {
			BaseApplication.logPlaceholder("LocationPollerService: no result intent or provider");
			releaseLock();
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		boolean dual = intent.getBooleanExtra(EXTRA_DUAL_LOCATION_SOURCE, false);
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		new PollerThread(getLock(this), locationManager, provider, dual, resultIntent) {
			@Override
			protected void onFinished() {
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private static void releaseLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Asks the providers for updates on its own looper and stops at the first fix or at the
	 * timeout. Quitting the looper ends the thread, which releases the wake lock.
	 */
	private class PollerThread extends WakefulHandlerThread implements android.location.LocationListener {
		private final LocationManager locationManager;
		private final String provider;
		private final boolean dual;
		private final Intent resultIntent;
		private Handler handler;
		private boolean done;

		PollerThread(PowerManager.WakeLock lock, LocationManager locationManager, String provider, boolean dual, Intent resultIntent) {
			super(lock, "LocationPoller");
			this.locationManager = locationManager;
			this.provider = provider;
			this.dual = dual;
			this.resultIntent = resultIntent;
		}

		@SuppressLint("MissingPermission")
		@Override
		protected void doWork() {
			handler = new Handler(getLooper());
			try {
				boolean requested = false;
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, 0, 0, this, getLooper());
					requested = true;
				}
				if (dual && !LocationManager.NETWORK_PROVIDER.equals(provider)
						&& locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this, getLooper());
					requested = true;
				}
				if (!requested) {
					finish(EXTRA_ERROR, "Location provider disabled: " + provider);
					return;
				}
			} catch (RuntimeException e) {
				// SecurityException when the permission was withdrawn, IllegalArgumentException
				// for an unknown provider.
				finish(EXTRA_ERROR, e.toString());
				return;
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onTimeout();
				}
			}, TIMEOUT_MS);
		}

		@SuppressLint("MissingPermission")
		private void onTimeout() {
			Location lastKnown = null;
			try {
				lastKnown = locationManager.getLastKnownLocation(provider);
			} catch (RuntimeException e) {
				BaseApplication.logException(e);
			}
			if (lastKnown == null) {
				finish(EXTRA_ERROR, "Timeout without a location");
			} else {
				finish(EXTRA_LASTKNOWN, lastKnown);
			}
		}

		private void finish(String key, Object value) {
			if (done) {
				return;
			}
			done = true;
			locationManager.removeUpdates(this);
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
			Intent result = new Intent(resultIntent);
			if (value instanceof Location) {
				result.putExtra(key, (Location) value);
			} else {
				result.putExtra(key, String.valueOf(value));
			}
			sendBroadcast(result);
			quit();
		}

		@Override
		public void onLocationChanged(Location location) {
			finish(EXTRA_LOCATION, location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
}
