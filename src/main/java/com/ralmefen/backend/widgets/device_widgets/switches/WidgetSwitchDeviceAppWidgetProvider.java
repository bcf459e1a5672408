/*
 * Periodic and system redraw logic for switch widgets, with no whole-widget click intent set. The
 * online path draws only saved, active widgets and shows the dead overlay otherwise. The offline
 * path draws any saved widget through its fallback render. Both paths end with the same title,
 * overlay and buttons.
 */
package com.ralmefen.backend.widgets.device_widgets.switches;

import android.content.Context;
import android.widget.RemoteViews;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.DeviceWidgetProvider;

public class WidgetSwitchDeviceAppWidgetProvider extends DeviceWidgetProvider {

	@Override
	protected void updateWidgetOnline(Context context, int appWidgetId) {
		BaseApplication.logCustom("WIDGETS UPDATE", "updateWidget: " + appWidgetId);
		WidgetHelper widgetHelper = new WidgetHelper();
		RemoteViews views = widgetHelper.createRemoteViews(context.getPackageName(), WidgetType.SWITCH);
		SwitchWidget switchWidget = WidgetHelper.getInstance().loadWidget(appWidgetId, SwitchWidget.class);
		if (switchWidget != null && switchWidget.isActive()) {
			BaseApplication.logCustom("WIDGETS UPDATE", "update widget: " + switchWidget.getTitle());
			switchWidget.update(views, context, false);
		} else {
			BaseApplication.logCustom("WIDGETS UPDATE", "updateWidget properties null!");
			showDeadOverlay(views, context, appWidgetId);
		}
	}

	@Override
	protected void updateWidgetOffline(Context context, int appWidgetId) {
		WidgetHelper widgetHelper = new WidgetHelper();
		RemoteViews views = widgetHelper.createRemoteViews(context.getPackageName(), WidgetType.SWITCH);
		SwitchWidget switchWidget = WidgetHelper.getInstance().loadWidget(appWidgetId, SwitchWidget.class);
		if (switchWidget == null) {
			showDeadOverlay(views, context, appWidgetId);
		} else {
			BaseApplication.logCustom("WIDGETS UPDATE FROM FALLBACK", "update widget: " + switchWidget.getTitle());
			switchWidget.setWidgetFromFallbackData(views, context);
		}
	}
}
