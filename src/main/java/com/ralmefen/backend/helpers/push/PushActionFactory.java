/*
 * Maps the "type" extra of an activity intent to a PushAction: "videogate" and "test" get
 * dedicated actions, while any other or missing type gets a no-op.
 */
package com.ralmefen.backend.helpers.push;

import android.content.Intent;
import android.os.Bundle;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.logging.Logger;

public class PushActionFactory {
	private BaseActivity app;
	private DeviceQuery api;

	public PushActionFactory(DeviceQuery api, BaseActivity app) {
		this.api = api;
		this.app = app;
	}

	public PushAction createPushAction(Intent i) {
		Bundle extras = i.getExtras();
		String type = getPushType(extras);
		Logger.logPush(type); 
		if ("videogate".equals(type)) {
			// The activity itself is passed as the VideoGateListener that receives the selected
			// device.
			return new VideoGatePushAction(api, app);
		} else if ("test".equals(type)) {
			String msg = getExtra(extras, "msg");
			return new TestPushAction(msg);
		} else {
			return new NoOpPushAction();
		}

	}

	private static String getPushType(Bundle extras) {
		if (extras != null) {
			String type = extras.getString("type");
			if (type != null) {
				return type;
			}
		}
		// A null bundle or absent key yields an empty string, so the equals checks above never see
		// null.
		return "";
	}

	private static String getExtra(Bundle extras, String key) {
		if (extras != null) {
			return extras.getString(key);
		}
		// Unlike getPushType, a bundle without the key returns null here; only a null bundle gives
		// the empty string.
		return "";
	}
}
