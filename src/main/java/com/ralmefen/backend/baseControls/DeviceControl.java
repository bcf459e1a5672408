/*
 * Renders a control for a single Gate device with two action buttons, its name, an optional room
 * label and a barrier icon. The constructor binds the gate as the only watched device. onPause
 * refreshes the overlay and all views, and onResume is overridden to do nothing.
 */
package com.ralmefen.backend.baseControls;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.model.Gate;
import com.ralmefen.backend.model.Room;

public class DeviceControl extends BaseControl {
	protected Gate device;
	protected ControlRange controlRange;
	protected TextView nameText;
	protected TextView roomText;
	protected Button onButton;
	protected Button offButton;
	protected ImageView icon;

	public DeviceControl(BaseActivity activity, Gate device) {
		super(activity);

		this.device = device;
		setDevice(this.device);
		controlRange = ControlRange.DEVICE;
	}

	/**
	 * Call only after the subclass has assigned both buttons.
	 */
	protected void bindButtons() {
		onButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				device.turnOff();
			}
		});

		offButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				device.turnOn();
			}
		});
	}

	@Override
	public int getItemId() {
		return device.getPort();
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
		super.onDeviceUpdated(device);
		nameText.setText(device.getAddress());
		if (roomText != null) {
			// Expects the gate's room id to be present in the group map whenever roomText exists.
			roomText.setText(((Room) HomeCenterState.getInstance().getGroupMap().get(device.getRoomId().intValue())).getName());
		}
		DeviceIcon.setBarrierIcon(device,
				icon);
	}

}
