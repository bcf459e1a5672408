/*
 * Carries out on and off taps from switch widgets in a background service. It loads the saved
 * widget, shows a progress spinner, and records analytics. It sends an on or off request for the
 * device port to the widget's hub, then redraws on success or failure. An unauthorized reply marks
 * the widget inactive.
 */
package com.ralmefen.backend.widgets.device_widgets.switches;

import android.view.View;
import android.widget.RemoteViews;

import com.ralmefen.backend.R;
import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.CommandSource;
import com.ralmefen.backend.helpers.analytics.event.names.DeviceType;
import com.ralmefen.backend.helpers.analytics.event.names.ProgramActionEvent;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.DeviceWidgetService;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.UnauthorizedException;
import com.ralmefen.dispatch.actions.ItemsRequest;

public class WidgetSwitchActionService extends DeviceWidgetService {

	public WidgetSwitchActionService() {
		super(WidgetSwitchActionService.class.getSimpleName());
	}

	@Override
	protected void executeAction(int widgetId, String action) {
		SwitchWidget switchWidget = WidgetHelper.getInstance().loadWidget(widgetId, SwitchWidget.class);
		if (isWidgetNull(switchWidget)) {
			notifier.showLongResourceToast(R.string.app_widget_removed).show();
			updateDeadWidget(widgetId);
		} else {
			executeCommand(switchWidget, widgetId, action);
		}
	}

	private void executeCommand(SwitchWidget switchWidget, int widgetId, String action) {
		trackControlAnalytics(switchWidget.getHcSystemKey());
		// The spinner is pushed before the request so the user sees the tap register. Local access
		// is chosen afterwards, but before the request is built.
		final RemoteViews views = createRemoteViews();
		views.setViewVisibility(R.id.widgetProgress, View.VISIBLE);
		appWidgetManager.updateAppWidget(widgetId, views);
		switchWidget.setLocalAccessIfWifiConnected(this);

		// Any action other than the two button constants sends nothing.
		switch (action) {
			case SwitchWidget.ON_BUTTON_CLICKED:
				sendDeviceCommand(views, switchWidget, widgetId, WidgetAction.TURN_ON);
				break;
			case SwitchWidget.OFF_BUTTON_CLICKED:
				sendDeviceCommand(views, switchWidget, widgetId, WidgetAction.TURN_OFF);
				break;
		}
	}

	/**
	 * Two events per tap: one generic control event from a widget source, and one specific to
	 * switches.
	 */
	private void trackControlAnalytics(String hcSystemKey) {
		AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.UNSPECIFIC_DEVICE_CONTROL, CommandSource.FROM_WIDGET, "", hcSystemKey);
		AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.SPECIFIC_DEVICE_CONTROL, DeviceType.SWITCHES, DeviceType.fromWidget, hcSystemKey);
	}

	/**
	 * The action is posted to the main thread before the network request is started. The request
	 * carries the device port and the action name, and goes to the hub found by the widget's saved
	 * key.
	 */
	private void sendDeviceCommand(final RemoteViews views, final SwitchWidget switchWidget, final int widgetId, WidgetAction widgetAction) {
		postActionOnMainThread(widgetAction, switchWidget);
		HcCommunicationManager.getInstance().execute(new ItemsRequest(switchWidget.getDeviceId(),
						getActionName(widgetAction)),
				ConnectionManager.getInstance().getHcSystem(switchWidget.getHcSystemKey()),
										new ResponseCallback<String, ApiException>() {
			@Override
			public void onSuccess(String response) {
				// On success the spinner is hidden, then the widget is redrawn from its saved
				// state.
				hideProgress(views, appWidgetManager, widgetId);
				updateWidget(switchWidget, widgetId);
			}

			@Override
			public void onFailure(ApiException e) {
				AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.WIDGET,
						ProgramActionEvent.RUN_ERROR, e.getErrorMessage(), switchWidget.getHcSystemKey());
				// An unauthorized reply marks the widget inactive, so later isActive checks treat
				// it as dead. Other errors show a failure message first. Both branches log the
				// error and then redraw.
				if (e instanceof UnauthorizedException) {
					switchWidget.setActive(false);
					updateWidget(switchWidget, widgetId);
				} else {
					showFailure(e, views, widgetId);
					updateWidget(switchWidget, widgetId);
				}
			}
		});
	}

	@Override
	protected WidgetType getWidgetType() {
		return WidgetType.SWITCH;
	}
}
