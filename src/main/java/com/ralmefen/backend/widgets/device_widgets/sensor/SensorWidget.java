/*
 * Home-screen widget that shows one sensor's current value, its icon and a refresh time, and that
 * marks itself dead when inactive. update asks BaseDeviceWidget to reload the device, stores the
 * new subtitle as value and redraws through updateView. Each successful draw also writes the
 * refresh time and value into fallback data. setWidgetFromFallbackData reads them back when the
 * provider renders offline. The refresh button sends a REFRESH intent to
 * WidgetSensorActionService, keyed by the widget id.
 */
package com.ralmefen.backend.widgets.device_widgets.sensor;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RemoteViews;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.BitmapUtils;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.BaseDeviceWidget;
import com.ralmefen.backend.widgets.device_widgets.DeviceCallback;
import com.ralmefen.command.listeners.ApiException;

public class SensorWidget extends BaseDeviceWidget {

	/**
	 * Text shown as the sensor reading. It starts as the device subtitle at construction and is
	 * replaced on each successful reload.
	 */
	private String value;
	/**
	 * Intent action for the refresh button; WidgetSensorActionService receives it and reloads this
	 * widget.
	 */
	public static final String REFRESH = "REFRESH";
	/**
	 * Key under which the last shown value is stored in fallback data for offline rendering.
	 */
	public static final String SENSOR_VALUE = "sensor value";

	/**
	 * Takes address, default icon and id from the chosen device. The port becomes deviceId, and
	 * the subtitle gives an initial value before any refresh has run.
	 */
	public SensorWidget(Device sensor, String hcSystemKey, int widgetId) {
		super(sensor.getAddress(), WidgetType.SENSOR, DeviceIcon.defaultIconName(sensor, sensor.getType(), sensor.getValueAsInt()),
				widgetId, hcSystemKey);
		value = sensor.getSubtitle();
		deviceId =sensor.getPort();
	}

	@Override
	public void update(final RemoteViews views, final Context context, final boolean refreshTimeNow) {
		appWidgetManager = AppWidgetManager.getInstance(context);
		setLocalAccessIfWifiConnected(context);
		refreshValue(new DeviceCallback() {
			@Override
			public void onDeviceLoaded(Device device) {
				value = device.getSubtitle();
				updateView(context, views);
			}

			@Override
			public void onDeviceError(ApiException exception) {
				handleRefreshFail(views, context, refreshTimeNow, exception);
			}
		});
		// The refresh button intent is attached to the same views object whatever the outcome of
		// the reload.
		views.setOnClickPendingIntent(R.id.refreshButton, getPendingIntent(context, REFRESH));
	}

	@Override
	protected void updateView(Context context, RemoteViews views) {
		BaseApplication.logCustom("widget device updateView", "");
		views.setTextViewText(R.id.widgetTitle, getTitle());
		views.setTextViewText(R.id.refreshTime, refreshDate);
		setFallbackDataField("refreshDate", refreshDate);
		views.setTextViewText(R.id.sensorValue, getValue());
		setFallbackDataField(SENSOR_VALUE, getValue());
		Drawable iconDrawable = DeviceIcon.loadIconDrawable(getIconName(), context);
		views.setImageViewBitmap(R.id.widgetImage, BitmapUtils.toBitmap(iconDrawable));
		// Inactive widgets get the dead overlay; the progress spinner is hidden in either case.
		views.setViewVisibility(R.id.deadOverlay, isActive() ? View.GONE : View.VISIBLE);
		views.setViewVisibility(R.id.widgetProgress, View.INVISIBLE);
		appWidgetManager.updateAppWidget(widgetId, views);
	}

	/**
	 * Binds the action and widget id into an intent for WidgetSensorActionService.
	 * FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent.
	 */
	private PendingIntent getPendingIntent(Context context, String actionName) {
		Intent intent = new Intent(context, WidgetSensorActionService.class);
		intent.setAction(actionName);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return WidgetHelper.getInstance().createPendingIntent(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public String getValue() {
		return value;
	}

	@Override
	protected void setWidgetFromFallbackData(RemoteViews views, Context context) {
		fallbackData = getFallbackData();
		appWidgetManager = AppWidgetManager.getInstance(context);
		views.setTextViewText(R.id.widgetTitle, getTitle());
		views.setTextViewText(R.id.refreshTime, getFallbackDataField("refreshDate"));
		views.setTextViewText(R.id.sensorValue, getFallbackDataField(SENSOR_VALUE));
		Drawable iconDrawable = DeviceIcon.loadIconDrawable(getIconName(), context);
		views.setImageViewBitmap(R.id.widgetImage, BitmapUtils.toBitmap(iconDrawable));
		views.setViewVisibility(R.id.deadOverlay, isActive() ? View.GONE : View.VISIBLE);
		views.setViewVisibility(R.id.widgetProgress, View.INVISIBLE);
		appWidgetManager.updateAppWidget(widgetId, views);
	}
}
