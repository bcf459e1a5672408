/*
 * Redraws thermostat widgets from stored data. The online path converts an active stored widget
 * and runs its live update. The offline path draws fallback data. Both paths show the dead overlay
 * when nothing is stored.
 */
package com.ralmefen.backend.widgets.device_widgets.thermostat;

import android.content.Context;
import android.widget.RemoteViews;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.DeviceWidgetProvider;

public class WidgetThermostatDeviceAppWidgetProvider extends DeviceWidgetProvider {

	@Override
	protected void updateWidgetOnline(Context context, int widgetId) {
		BaseApplication.logCustom("WIDGETS UPDATE", "updateWidget: " + widgetId);
		RemoteViews local = new WidgetHelper().createRemoteViews(context.getPackageName(), WidgetType.THERMOSTAT);
		BaseThermostatWidget properties = WidgetHelper.getInstance().loadWidget(widgetId, BaseThermostatWidget.class);
		
		
		// Inactive widgets get the dead overlay too, although the log below reports null
		// properties in both cases.
		if (properties != null && properties.isActive()) {
			BaseThermostatWidget widget = new ThermostatWidgetFactory().convert(properties);
			BaseApplication.logCustom("WIDGETS UPDATE", "update widget: " + widget.getTitle());
			widget.update(local, context, false);
		} else {
			BaseApplication.logCustom("WIDGETS UPDATE", "updateWidget properties null!");
			showDeadOverlay(local, context, widgetId);
		}
	}

	@Override
	protected void updateWidgetOffline(Context context, int widgetId) {
		RemoteViews local = new WidgetHelper().createRemoteViews(context.getPackageName(), WidgetType.THERMOSTAT);
		BaseThermostatWidget properties = WidgetHelper.getInstance().loadWidget(widgetId, BaseThermostatWidget.class);
		// Unlike the online path, isActive is not checked here, so an inactive widget still gets
		// fallback data.
		if (properties == null) {
			showDeadOverlay(local, context, widgetId);
		} else {
			BaseThermostatWidget widget = new ThermostatWidgetFactory().convert(properties);
			widget.setWidgetFromFallbackData(local, context);
		}
	}
}
