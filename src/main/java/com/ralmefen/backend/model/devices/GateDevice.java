/*
 * Adapts a generic Device into a video gate that can be opened in two ways. One touch handler
 * forwards every touch to the inherited onGateTouch. The other vibrates and sends openDoor1 on
 * press, while sendTurnOn sends openDoor2. Both handlers log an open-gate analytics event on each
 * press, and every command is an ItemsRequest addressed by the device port. The gate's camera is
 * looked up by camera id, and the bell is the port paired with a fixed name.
 */
package com.ralmefen.backend.model.devices;

import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.ralmefen.backend.helpers.CameraImageHelper;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.IdNamePair;
import com.ralmefen.backend.model.IpCamera;
import com.ralmefen.backend.model.VideoGateDevice;
import com.ralmefen.dispatch.actions.ItemsRequest;
import com.nineoldandroids.view.ViewHelper;

public class GateDevice extends VideoGateDevice {
    public GateDevice(Device d) {
        super(
            d.getPort(),
            d.getAddress(),
            d.getNumber(),
            d.getRoomId(),
            d.getBaseType(),
            d.getKnownType(),
            d.getIconId(),
            d.isDead(),
            d.getEndPoint(), d.getPort(), null, d.disabled);
    }

	@Override
	public void attachGateTouch(View view) {
		if (view == null)
			return;

		// This replaces any touch listener already on the view. Returning true consumes every
		// event, so click listeners never fire. Analytics is logged once per press, on ACTION_DOWN.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    logOpenGateClick();
				onGateTouch(view, event);
				return true;
			}
		});
	}

	private void logOpenGateClick() {
		AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.CLICK, AnalyticsManager.EventAction.OPEN_GATE, "");
	}

	/**
	 * Handles presses the same way as attachGateTouch, but the touch drives vibration and the
	 * openDoor1 command; it also replaces any earlier listener and consumes all events.
	 */
	public void attachTouchVibrate(View view) {
		if (view == null)
			return;

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    logOpenGateClick();
				handleVibrateTouch(view, event);
				
				return true;
			}
		});
	}

	private void handleVibrateTouch(View view, MotionEvent event) {
		Vibrator vibrator = getVibrator();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Asks for 60,000 ms, one minute, of vibration; the release or cancel branch stops it
			// early, so a normal press vibrates only while it is held.
			vibrator.vibrate(1000 * 60);
			sendOpenDoor1();
			// Dims the view to 75% opacity as press feedback; up or cancel restores full opacity,
			// while move events leave both the vibration and the alpha untouched.
			ViewHelper.setAlpha(view, 0.75f);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			vibrator.cancel();
			ViewHelper.setAlpha(view, 1f);
		} 
	}

	private void sendOpenDoor1() {
		hcCommunication.send(new ItemsRequest(getPort(), "openDoor1"));
	}

	@Override
	public void sendTurnOn() {
		sendOpenDoor2();
	}

	private void sendOpenDoor2() {
		hcCommunication.send(new ItemsRequest(getPort(), "openDoor2"));
	}
 
	@Override
	public IpCamera getGateDevice() {
		return CameraImageHelper.findCameraById((getCameraId()));
	}

	@Override
	public IdNamePair getBellItem() {
		return new IdNamePair(getPort(), "videogateBell");
	}

	@Override
	public Integer getOpenValue(VideoGateDevice gate) {
		return null;
	}

}
