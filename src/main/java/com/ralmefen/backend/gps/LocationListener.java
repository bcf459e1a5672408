/*
 * Declares callbacks for a latitude and longitude pair and for start and stop events.
 */
package com.ralmefen.backend.gps;

public interface LocationListener {
	public void onLocation(double latitude, double longitude);

	public void onStart();

	public void onStop();
}
