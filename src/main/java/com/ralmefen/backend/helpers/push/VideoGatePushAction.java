/*
 * Selects a video gate device for a "videogate" push. It uses the account stored in
 * BaseApplication, or otherwise the first alarm item from DeviceQuery. The chosen device is saved
 * as the account and passed to the listener. Nothing happens when DeviceQuery lists no alarm
 * items.
 */
package com.ralmefen.backend.helpers.push;

import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.VideoGateDevice;

public class VideoGatePushAction implements PushAction {
	private DeviceQuery api;
	private VideoGateListener listener;

	public VideoGatePushAction(DeviceQuery api, VideoGateListener listener) {
		BaseApplication.logCustom("push", "VideoGatePush");
		this.api = api;
		this.listener = listener;
	}

	@Override
	public void execute() {
		// With no alarm items, even a saved account is not delivered.
		if (api.getAlarmItems().size() == 0) return;

		notifyCurrentVideoGate();
	}

	private void notifyCurrentVideoGate() {
		VideoGateDevice currentVideoGate = getCurrentVideoGate();

		if (currentVideoGate != null) {
			// Storing the fallback choice makes later pushes reuse the same device.
			BaseApplication.getInstance().setAccount(currentVideoGate);
			listener.onVideoGate(currentVideoGate);
		}
	}

	/**
	 * Get current saved VideoGate account or first VideoGate if no account saved
	 *
	 * @return VideoGate device or null
	 */
	protected VideoGateDevice getCurrentVideoGate() {
		VideoGateDevice videoGateDevice = BaseApplication.getInstance().getAccount();

		if ((videoGateDevice == null) && (api.getAlarmItems().size() > 0)) {
			// The first alarm item must be a VideoGateDevice, or this cast throws.
			videoGateDevice = (VideoGateDevice) api.getAlarmItems().get(0);
		}
		return videoGateDevice;
	}
}
