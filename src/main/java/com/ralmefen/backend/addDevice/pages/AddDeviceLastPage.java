/*
 * Last page of the add-device wizard: it sends the add-device request built up in earlier steps
 * through the controller's API, then shows a success or failure message in a newly inflated
 * content holder. Both title getters return R.string.empty, and setTitle hands off to setSubtitle,
 * so setting the title is what sends the request. On success the returned string goes to
 * HomeDataParser.addDevice. Both outcomes make the first button and separator visible and track an
 * ADD event plus a FLOW event.
 */
package com.ralmefen.backend.addDevice.pages;

import android.view.View;

import com.ralmefen.backend.R;
import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager.EventAction;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager.EventCategory;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager.ResultType;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

public class AddDeviceLastPage extends LoadingPage {

	@Override
	public int getTitleRes() {
		return R.string.empty;
	}

	@Override
	public int getSubtitleRes() {
		return R.string.empty;
	}

	@Override
	public Class<?> getPageClass() {
		return AddDeviceLastPage.this.getClass();
	}

	@Override
	protected void setTitle() {
		setSubtitle();
	}

	@Override
	protected void setSubtitle() {
		// The request's own sendRequests does the network work; this page only reacts to the
		// single reply through the callback below.
		controller.getAddDeviceRequest().sendRequests(controller.getApi(), new ResponseCallback() {

			@Override
			public void onFailure(Object error) {
				// The cast requires failures to arrive as ApiException; any other error object
				// throws ClassCastException here.
				handleFailure((ApiException) error);
			}

			@Override
			public void onSuccess(Object result) {
				handleSuccess((String) result);
			}

			public void handleSuccess(String result) {
				ContentHolder content = new ContentHolder().inflate();

				firstButton.setVisibility(View.VISIBLE);
				separator.setVisibility(View.VISIBLE);

				// The success screen is filled in before the result is parsed into home data and
				// before the analytics event is sent.
				showSuccess(content);
				HomeDataParser.addDevice(result);
				AnalyticsManager.getInstance().trackEvent(EventCategory.DEVICE, EventAction.ADD, "success");
			}

			public void handleFailure(ApiException error) {
				ContentHolder content = new ContentHolder().inflate();

				firstButton.setVisibility(View.VISIBLE);
				separator.setVisibility(View.VISIBLE);

				AnalyticsManager.getInstance().trackEvent(EventCategory.DEVICE, EventAction.ADD, "fail");
				showFailure(content);
			}
		});
	}

	@Override
	protected void showSuccess(ContentHolder content) {
		super.showSuccess(content);
		AnalyticsManager.getInstance().trackEvent(EventCategory.DEVICE, EventAction.FLOW, ResultType.SUCCESS.name());
		// The final title and subtitle are set on the holder only after the base showSuccess has
		// run.
		content.getTitleView().setText(R.string.page_last_title);
		content.getSubtitleView().setText(R.string.page_success_subtitle);
	}

	@Override
	protected void showFailure(ContentHolder content) {
		super.showFailure(content);
		content.getTitleView().setText(R.string.page_last_title_error);
		AnalyticsManager.getInstance().trackEvent(EventCategory.DEVICE, EventAction.FLOW, ResultType.FAIL.name());
		content.getSubtitleView().setText(R.string.add_device_update_error);
	}
	
	
	@Override
	public String getPageName(){
		return "Add Device Last";
	}
}
