/*
 * Runs the device-removal mode together with a countdown. On the first resume it asks the API to
 * start removing devices, and onStop asks it to stop. While the page is resumed it listens on the
 * event bus: CounterEvent ids go into deviceIds and StringPairEvents go to onStatusChanged. When
 * devices are found, it sets the SwitchSequence flag and moves to the next step through the
 * controller.
 */
package com.ralmefen.backend.addDevice.pages;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.devices.SwitchSequence;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events;

public class RemoveDeviceLearnPage extends CountdownPage {

	@Override
	public void onResumed() {
		BaseApplication.logCustom("AD","on resume  Page delete device learn ");
		BaseApplication.getEventBus().register(this);
		super.onResumed();
	}
	@Override
	public void onPaused() {
		BaseApplication.logCustom("AD","on pause  Page delete device  learn ");
		BaseApplication.getEventBus().unregister(this);
		super.onPaused();
	}

	@Override
	protected void onFirstResume() {
		// start learn mode
		BaseApplication.logCustom("AD","send learn action");

		controller.getApi().startRemovingDevices();
	}

	@Override
	protected void onStop() {
		// stop learn mode
		BaseApplication.logCustom("AD","send stop action");
		controller.getApi().stopRemovingDevices();
	}

	@Override
	protected void onConfigStart() {
		titleView.setText(R.string.page_delete_device_learn_title);
		subtitleView.setText(R.string.page_delete_device_configure_subtitle);
	}

	@Override
	protected void onDevicesFound() {
		super.onDevicesFound();
		SwitchSequence switchSequence = (SwitchSequence) controller.getFlow();
		// Setting this flag is what makes RemoveDeviceLastPage show the success text. If it is
		// never set, that page shows failure.
		switchSequence.setSelected(true);
		controller.showNextStep(RemoveDeviceLearnPage.this.getClass());
	}

	@Override
	public Class<?> getPageClass() {
		return this.getClass();
	}

	@Override
	public int getTitleRes() {
		return R.string.page_delete_device_learn_title;
	}

	@Override
	public int getSubtitleRes() {
		return R.string.page_delete_device_learn_subtitle;
	}

	@Override
	public int getBackgroundRes2() {
		// The background follows the current screen from the step provider rather than a fixed
		// drawable.
		return controller.getStepProvider().getScreen().getBackgroundRes();
	}
	
	public void onEventMainThread(Events.PauseEvent pauseEvent) {
		BaseApplication.logCustom("AD","removing started");
	}
	/**
	 * A ResumeEvent that arrives during learning cancels the timer, drops the ids collected so far
	 * and returns the page to its idle state.
	 */
	public void onEventMainThread(Events.ResumeEvent resumeEvent){
		BaseApplication.logCustom("AD","Removing stopped");
		if (learning) {
			timer.cancel();
			deviceIds.clear();
			setIdleState();
		}
	}
	public void onEventMainThread(Events.CounterEvent counterEvent) {
		BaseApplication.logCustom("AD","device removed");
		// Each CounterEvent adds its id. In this class, the collected ids are cleared only by a
		// ResumeEvent that arrives while learning.
		deviceIds.add(counterEvent.id);

	}

	public void onEventMainThread(Events.StringPairEvent currentStatusEvent) {
		onStatusChanged (currentStatusEvent);
	}
	@Override
	public String getPageName() {
		return "Remove Device Learn";
	}
}
