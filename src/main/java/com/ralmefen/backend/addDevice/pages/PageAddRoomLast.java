/*
 * Shows the result after a room is created. It listens on the event bus, from onResumed to
 * onPaused, for a ModelSwitchEvent. On that event it stops the loading animation, shows the
 * buttons, and fills a fresh holder with success or failure text.
 */
package com.ralmefen.backend.addDevice.pages;

import android.view.View;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;

public class PageAddRoomLast extends LoadingPage {

	@Override
	public Class<?> getPageClass() {
		return getClass();
	}

	/**
	 * Left empty; the title text is set only by showSuccess or showFailure once the event arrives.
	 */
	@Override
	protected void setTitle() {
	}

	@Override
	public void onResumed() {
		AnalyticsManager.getInstance().sendScreenView(getPageName());
		BaseApplication.getEventBus().register(this);
	}

	@Override
	public void onPaused() {
		BaseApplication.getEventBus().unregister(this);
	}

	@SuppressWarnings({ "unused", "unchecked" })
	public void onEventMainThread(Events.ModelSwitchEvent event) {
		BaseApplication.logCustom("AD", "SELECT ROOM page, onEventMainThread(EventBusClasses.HcRoomAdded hcRoomAdded");
		loadingText.setVisibility(View.GONE);
		animation.cancel();
		image.setImageDrawable(null);

		nextButton.setVisibility(View.VISIBLE);
		firstButton.setVisibility(View.VISIBLE);
		separator.setVisibility(View.VISIBLE);

		LoadingPage.ContentHolder holder = new LoadingPage.ContentHolder().inflate();

		showSuccess(holder);
		if (event.isEnabled()) {
			showSuccess(holder);
		} else {
			showFailure(holder);
		}
	}

	@Override
	protected void showSuccess(ContentHolder holder) {
		super.showSuccess(holder);
		holder.getTitleView().setText(R.string.page_last_title);
		holder.getSubtitleView().setText(R.string.page_add_room_last_subtitle_success);
	}

	@Override
	protected void showFailure(ContentHolder holder) {
		super.showFailure(holder);
		holder.getTitleView().setText(R.string.page_last_title_error);
		holder.getSubtitleView().setText(R.string.page_add_room_last_subtitle_error);
	}

	/**
	 * Keeps the base behavior, then relabels the first button for this page.
	 */
	@Override
	protected void hideFirstButton() {
		super.hideFirstButton();
		firstButton.setText(R.string.page_success_room_button_first);
	}

	@Override
	public String getPageName() {
		return "Add room Last";
	}
}
