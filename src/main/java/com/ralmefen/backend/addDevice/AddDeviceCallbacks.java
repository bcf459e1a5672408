/*
 * Declares the callback that receives an AddDevicePage when an add-device step produces a result.
 */
package com.ralmefen.backend.addDevice;

import com.ralmefen.backend.addDevice.pages.AddDevicePage;

public class AddDeviceCallbacks {

	public interface Callback {
		void onResult( AddDevicePage params );
	}
}
