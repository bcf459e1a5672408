/*
 * Periodic and system redraw logic for sensor widgets. The online path reloads live data only for
 * saved, active widgets and shows the dead overlay otherwise. The offline path draws any saved
 * widget from its fallback data. Both build a fresh sensor layout and attach
 * WidgetSensorActionService as the click target.
 */
package com.ralmefen.backend.widgets.device_widgets.sensor;

import android.content.Context;
import android.widget.RemoteViews;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.DeviceWidgetProvider;

public class WidgetSensorDeviceAppWidgetProvider extends DeviceWidgetProvider {

	@Override
	protected void updateWidgetOnline(Context context, int appWidgetId) {
		BaseApplication.logCustom("WIDGETS UPDATE", "updateWidget: " + appWidgetId);
		WidgetHelper widgetHelper = new WidgetHelper();
		RemoteViews views = widgetHelper.createRemoteViews(context.getPackageName(), WidgetType.SENSOR);
		SensorWidget sensorWidget = WidgetHelper.getInstance().loadWidget(appWidgetId, SensorWidget.class);
		if (sensorWidget != null && sensorWidget.isActive()) {
			BaseApplication.logCustom("WIDGETS UPDATE", "update widget: " + sensorWidget.getTitle());
			WidgetHelper.getInstance().setWidgetClickIntent(context, appWidgetId, views, WidgetSensorActionService.class);
			// refreshTimeNow is false here, and it is passed on to the failure handling of the
			// reload.
			sensorWidget.update(views, context, false);
		} else {
			BaseApplication.logCustom("WIDGETS UPDATE", "updateWidget properties null!");
			showDeadOverlay(views, context, appWidgetId);
		}
	}

	@Override
	protected void updateWidgetOffline(Context context, int appWidgetId) {
		WidgetHelper widgetHelper = new WidgetHelper();
		RemoteViews views = widgetHelper.createRemoteViews(context.getPackageName(), WidgetType.SENSOR);
		SensorWidget sensorWidget = WidgetHelper.getInstance().loadWidget(appWidgetId, SensorWidget.class);
		if (sensorWidget == null) {
			BaseApplication.logCustom("WIDGETS UPDATE", "updateWidget properties null!");
			showDeadOverlay(views, context, appWidgetId);
		} else {
			BaseApplication.logCustom("WIDGETS UPDATE", "update widget: " + sensorWidget.getTitle());
			WidgetHelper.getInstance().setWidgetClickIntent(context, appWidgetId, views, WidgetSensorActionService.class);
			sensorWidget.setWidgetFromFallbackData(views, context);
		}
	}
}
