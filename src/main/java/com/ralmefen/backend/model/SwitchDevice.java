/*
 * Switches a device on or off through the controller, addressed by its port, with toasts showing
 * progress and failure. toggle2 picks the action from the current value, and setValue3 sends a
 * number as text.
 */
package com.ralmefen.backend.model;

import android.widget.Toast;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ItemsRequest;

public class SwitchDevice extends Device {

	public void setOn(boolean isOn) {
		if (isOn) {
			turnOn();
		} else {
			hcCommunication.send(new ItemsRequest(getPort(), "turnOn"));
		}
	}

	public void turnOn() {
		BaseApplication.getInstance().showFormattedToast(R.string.widget_turn_on_device, Toast.LENGTH_LONG, getAddress()).show();
		// Success is ignored; on failure a toast names the device address.
		hcCommunication.sendWithCallback(new ItemsRequest(getPort(), "turnOn"), new ResponseCallback<String, ApiException>() {
			public void handleSuccess(String result) {

			}

			public void handleError(ApiException error) {
				BaseApplication.getInstance().showFormattedToast(R.string.widget_action_fail, Toast.LENGTH_LONG, getAddress()).show();
			}

			@Override
			public void onSuccess(String object) {
				handleSuccess(object);
			}

			@Override
			public void onFailure(ApiException error) {
				handleError(error);
			}
		});
	}

	public void setOff(boolean isOn) {
		if (isOn) {
			// Passing true goes through turnOff with its toasts; false sends the request with no
			// toast or callback.
			turnOff();
		} else {
			hcCommunication.send(new ItemsRequest(getPort(), "turnOff"));
		}
	}

	public void turnOff() {
		BaseApplication.getInstance().showFormattedToast(R.string.widget_turn_off_device, Toast.LENGTH_LONG, getAddress()).show();
		// Unlike turnOn, the failure toast here carries no device address.
		hcCommunication.sendWithCallback(new ItemsRequest(getPort(), "turnOff"), new ResponseCallback<String, ApiException>() {
			public void handleSuccess(String result) {

			}

			public void handleError(ApiException error) {
				BaseApplication.getInstance().showToast(R.string.widget_action_fail).show();
			}

			@Override
			public void onSuccess(String object) {
				handleSuccess(object);
			}

			@Override
			public void onFailure(ApiException error) {
				handleError(error);
			}
		});
	}

	public void toggle2() {

		// A value of 0 turns the device on; any other value, e.g. 1, turns it off.
		if ((this.getValueAsInt().equals(0))) {
			turnOn();
		} else {
			turnOff();
		}
	}

	public void setValue3(Integer newSceneId) {
		// The number goes out as its decimal string, e.g. 12 as "12".
		hcCommunication.send(new ItemsRequest(getPort(), "setValue", newSceneId.toString()));
	}
}
