/*
 * Home-screen widget for a switch with separate on and off buttons. It shows no device state:
 * drawing sets only the title and the dead overlay, hides progress and wires both buttons. Each
 * button sends its action constant and the widget id to WidgetSwitchActionService. The online
 * update and the fallback render follow the same steps, so both look the same.
 */
package com.ralmefen.backend.widgets.device_widgets.switches;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.ralmefen.backend.R;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.BaseDeviceWidget;

public class SwitchWidget extends BaseDeviceWidget {

	/**
	 * Intent actions matched in WidgetSwitchActionService.executeCommand to pick turn off or turn
	 * on.
	 */
	public static final String OFF_BUTTON_CLICKED = "OFF_BUTTON_CLICKED";
	public static final String ON_BUTTON_CLICKED = "ON_BUTTON_CLICKED";

	/**
	 * The port becomes deviceId, the id sent with each on or off request. No value is kept, since
	 * the widget shows none.
	 */
	public SwitchWidget(Device device, String hcSystemKey, int widgetId) {
		super(device.getAddress(), WidgetType.SWITCH, DeviceIcon.defaultIconName(device, device.getType(), device.getValueAsInt()),
				widgetId, hcSystemKey);
		deviceId = device.getPort();
	}

	@Override
	public String getIconName() {
		return this.iconName;
	}

	@Override
	protected void updateView(Context context, RemoteViews views) {
	}

	@Override
	public void update(RemoteViews views, Context context, boolean refreshOnlineOnFail) {
		appWidgetManager = AppWidgetManager.getInstance(context);
		hideProgress(views, appWidgetManager, widgetId);
		setButtonActions(views, context);
		updateView(views);
	}

	/**
	 * Both buttons use the same widget id but different actions, so each gets its own pending
	 * intent.
	 */
	private void setButtonActions(RemoteViews views, Context context) {
		views.setOnClickPendingIntent(R.id.widgetOnButton, getPendingIntent(context, ON_BUTTON_CLICKED));
		views.setOnClickPendingIntent(R.id.widgetOffButton, getPendingIntent(context, OFF_BUTTON_CLICKED));
	}

	private void updateView(RemoteViews views) {
		views.setTextViewText(R.id.widgetTitle, getTitle());
		views.setViewVisibility(R.id.deadOverlay, isActive() ? View.GONE : View.VISIBLE);
		views.setViewVisibility(R.id.widgetProgress, View.INVISIBLE);
		appWidgetManager.updateAppWidget(widgetId, views);
	}

	private PendingIntent getPendingIntent(Context context, String actionName) {
		Intent intent = new Intent(context, WidgetSwitchActionService.class);
		intent.setAction(actionName);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return WidgetHelper.getInstance().createPendingIntent(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	protected void setWidgetFromFallbackData(RemoteViews views, Context context) {
		appWidgetManager = AppWidgetManager.getInstance(context);
		views.setViewVisibility(R.id.widgetProgress, View.INVISIBLE);
		setButtonActions(views, context);
		updateView(views);
	}
}
