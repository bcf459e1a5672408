/*
 * Learn-mode page of the add-device wizard. On first resume it asks the hub to start adding
 * devices, and it collects the ids of created devices from event-bus events. Once devices are
 * found, it fetches each device and moves on. The page registers with the event bus on resume and
 * unregisters on pause, so the onEventMainThread handlers run only while the page is active. Three
 * seconds after onDevicesFound, it sends one getDevice request per collected id. Every reply,
 * success or failure, raises completedCount. The reply that makes it equal requestedCount stores
 * the ids, hands the parsed devices to the controller and shows the next step.
 */
package com.ralmefen.backend.addDevice.pages;

import android.os.Handler;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.DeviceList;
import com.ralmefen.backend.addDevice.devices.DoorLockSequence;
import com.ralmefen.backend.api.DeviceApi;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager.EventAction;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager.EventCategory;
import com.ralmefen.backend.model.Device;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceLearnPage extends CountdownPage {

	@Override
	public void onResumed(){
		BaseApplication.getEventBus().register(this);
		super.onResumed();
	}

	@Override
	public void onPaused(){
		BaseApplication.logCustom("AD","on pause");
		BaseApplication.getEventBus().unregister(this);
		super.onPaused();
	}
	
	/**
	 * Gathers the devices parsed from successful fetches; the whole list goes to
	 * controller.handleAddedDevices once every reply is in.
	 */
	DeviceList deviceConfigurator = new DeviceList();
	/**
	 * Raised by failed replies too, so a failed fetch still counts toward completion.
	 */
	int completedCount = 0;
	/** Number of fetch requests issued when the delayed runnable fired. */
	int requestedCount = 0;
	private DeviceApi deviceApi = new DeviceApi();
	
	@Override
	public int getTitleRes() {
		return R.string.page_learn_title;
	}
	
	@Override
	public int getSubtitleRes() {
		return R.string.page_learn_subtitle;
	}

	@Override
	public int getBackgroundRes2() {
		return controller.getStepProvider().getScreen().getBackgroundRes();
	}
	
	@Override
	protected void onConfigStart() {
		titleView.setText(R.string.page_learn_configuring_title);
		subtitleView.setText(R.string.page_learn_configuring_subtitle);
	}

	@Override
	protected void onDevicesFound() {
		super.onDevicesFound();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// requestedCount is fixed before any request is sent. Example: with 3 ids it is 3,
				// and the third reply to arrive, in whatever order, moves the wizard on.
				requestedCount = deviceIds.size();
				for (int i : deviceIds) {
					deviceApi.getDevice(i, new ResponseCallback() {
						@Override
						public void onFailure(Object error) {
							handleFailure((ApiException) error);
						}

						@Override
						public void onSuccess(Object result) {
							handleSuccess((String) result);
						}

						public void handleSuccess(String result) {
							completedCount++;
							onDeviceDataReceived(true, result);
						}

						public void handleFailure(ApiException error) {
							completedCount++;
							// The response body is passed along but never parsed, because
							// onDeviceDataReceived parses only when its first argument is true.
							onDeviceDataReceived(false, error.getResponseBody());
						}
					});
				}

			}
		}, 3000);



	}

	private void onDeviceDataReceived(boolean device, String deviceDataRetrieved) {
		BaseApplication.logCustom("AD","device data retrieved");
		if (device) {
			try {
				BaseApplication.logCustom("AD","deviceDataRetrieved: " + deviceDataRetrieved);
				// A JSON error is logged and that device skipped, but the completion check below
				// still runs, so the flow does not stall.
				Device device1 = Device.fromJson2(new JSONObject(deviceDataRetrieved));
				// Devices for which fromJson2 returns null are left out of the configurator.
				if (device1 != null) {
					BaseApplication.logCustom("AD","deviceDataRetrieved AND PARSED ___ Not null: " + device1.getType() + " " + device1.getPort());
					deviceConfigurator.addDevice(device1);
				}

			} catch (JSONException e) {
				BaseApplication.logException(e);
			}
		}

		// Runs only from a reply, so it never fires when deviceIds was empty and no request was
		// sent.
		if (completedCount == requestedCount) {


			controller.getAddDeviceRequest().setDevices(deviceIds);
			BaseApplication.logCustom("AD","ALL DEVICE DATA DOWNLOADED, setting configurator and going to next page");
			controller.handleAddedDevices(deviceConfigurator);

			controller.showNextStep(getPageClass());
		}
	}
	
	@Override
	public Class<?> getPageClass() {
		return getClass();
	}

	@Override
	protected void onFirstResume() {
		controller.getApi().startAddingDevices(showStopButton());
	}
	
	private boolean showStopButton() {
		// True only when the current flow is a DoorLockSequence.
		return controller.getFlow() != null && controller.getFlow() instanceof DoorLockSequence;
	}
	
	@Override
	protected void onStop() {
		controller.getApi().stopAddingDevices();
	}
	
	@SuppressWarnings("unused")
	public void onEventMainThread(Events.StopEvent event) {
		BaseApplication.logCustom("AD","Adding stopped");
		AnalyticsManager.getInstance().trackEvent(EventCategory.DEVICE, EventAction.ADD, "FAIL");
		// Only during learning are the countdown cancelled, the collected ids dropped and the page
		// put back to idle; the FAIL event is tracked either way.
		if (learning) {
			timer.cancel();
			deviceIds.clear();
			setIdleState();
		}
	}
	
	@SuppressWarnings("unused")
	public void onEventMainThread(Events.AlarmEvent event) {
		BaseApplication.logCustom("AD","device created");
		AnalyticsManager.getInstance().trackEvent(EventCategory.DEVICE, EventAction.ADD, "SUCCESS");
		
		// Each created-device event adds its id, and these ids are what onDevicesFound later
		// fetches.
		deviceIds.add(event.id);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(Events.StringPairEvent event){
		onStatusChanged(event);
	}
	
	
	@Override
	public String getPageName(){
		return "Add Device - Learn Mode";
	}
}
