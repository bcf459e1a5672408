/*
 * Gathers the connection mode and, when loaded, system-profile values, and passes each as a
 * key/value string to reportEntry. Subclasses decide where entries and errors go.
 */
package com.ralmefen.backend.helpers;

import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.model.SystemInfo;

public abstract class SupportInfoReporter {
	
	private Prefs settings;
	
	public SupportInfoReporter() {
		settings = ServiceLocator.getInstance().getPrefs();
	}
	
	/**
	 * The remote flag is always reported; the three profile entries are skipped when no profile is
	 * loaded.
	 */
	public void reportDeviceInfo(){
		reportEntry("Prefs.remote", String.valueOf(ConnectionManager.getInstance().isInRemote()));
		SystemInfo profile = HomeCenterState.getInstance().getProfile();
		if(HomeCenterState.getInstance().getProfile() != null){
			reportEntry("Info.softVersion", profile.getSoftVersion());
			reportEntry("Info.beta", String.valueOf(profile.getBeta()));
			reportEntry("Info.hotelMode", String.valueOf(profile.getHotelMode()));
		}
	}

	public abstract void reportEntry(String key, String value);

	public abstract void reportError(Exception ex);
}
