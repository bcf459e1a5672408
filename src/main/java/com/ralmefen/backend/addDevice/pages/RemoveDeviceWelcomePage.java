/*
 * Intro page for removing a device. Its next button advances only when StatusParser reports the
 * status IDLE. Otherwise it shows a short busy toast and stays on the page. Between onResumed and
 * onPaused the page is registered on the event bus, and its handlers only write log lines.
 */
package com.ralmefen.backend.addDevice.pages;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.parser.StatusParser;

public class RemoveDeviceWelcomePage extends AddDevicePage {

	@Override
	public int getBackgroundRes2() {
		return R.drawable.img18_delete;
	}

	@Override
	public int getTitleRes() {
		return R.string.page_delete_device_intro_title;
	}

	@Override
	public int getSubtitleRes() {
		return R.string.page_delete_device_intro_subtitle;
	}

	@Override
	protected void setupNextButton() {
		nextButton.setText(R.string.page_next_button);
		// super.setupNextButton is not called here; the label and click listener are set directly.
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context mContext = BaseActivity.getBaseInstance2();
				String hcStatus = StatusParser.getCurrentStatus();
				// The status must be exactly the string IDLE. Any other value, including a
				// different letter case, counts as busy.
				if (hcStatus.equals("IDLE")) {
					controller.showNextStep(getPageClass());
				} else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.hc_busy), Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	@Override
	public Class<?> getPageClass() {
		return getClass();
	}

	@Override
	public void onResumed() {
		BaseApplication.logCustom("AD","on resume  Page delete device intro");
		BaseApplication.getEventBus().register(this);
		super.onResumed();
	}
	@Override
	public void onPaused() {
		BaseApplication.logCustom("AD","on pause  Page delete device intro ");
		BaseApplication.getEventBus().unregister(this);
		super.onPaused();
	}
	public void onEventMainThread(Events.PauseEvent pauseEvent) {
		BaseApplication.logCustom("AD","removing started");
	}
	public void onEventMainThread(Events.ResumeEvent resumeEvent){
		BaseApplication.logCustom("AD","Removing stopped");
	}
	public void onEventMainThread(Events.CounterEvent counterEvent) {
		BaseApplication.logCustom("AD","device removed");
	}

	/**
	 * This handler only logs the second text of the pair. The check on the button reads
	 * StatusParser at click time instead.
	 */
	public void onEventMainThread(Events.StringPairEvent currentStatusEvent) {
		BaseApplication.logCustom("AD","hc status changed: " +currentStatusEvent.secondText );
	}

	@Override
	public String getPageName() {
		return "Remove Device Welcome";
	}

}
