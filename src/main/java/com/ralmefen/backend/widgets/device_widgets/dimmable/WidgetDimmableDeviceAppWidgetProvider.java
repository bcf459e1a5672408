/*
 * Provider that redraws dimmer widgets, with separate online and offline paths. Both paths load
 * the saved DimmableWidget by id and show the dead overlay when it is missing. When online, the
 * widget refreshes itself from the device. When offline, it is drawn from stored fallback data.
 */
package com.ralmefen.backend.widgets.device_widgets.dimmable;

import android.content.Context;
import android.widget.RemoteViews;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.DeviceWidgetProvider;

public class WidgetDimmableDeviceAppWidgetProvider extends DeviceWidgetProvider {

    @Override
    protected void updateWidgetOnline(Context context, int appWidgetId) {
        BaseApplication.logCustom("WIDGETS UPDATE", "updateWidget: " + appWidgetId);

        RemoteViews views = new WidgetHelper().createRemoteViews(context.getPackageName(), WidgetType.DIMMABLE);
        DimmableWidget widget = WidgetHelper.getInstance().loadWidget(appWidgetId, DimmableWidget.class);

        // An inactive widget is treated like a missing one here and gets the dead overlay without
        // a refresh attempt.
        if (widget == null || !widget.isActive()) {
            BaseApplication.logCustom("WIDGETS UPDATE", "updateWidget properties null!");
            showDeadOverlay(views, context, appWidgetId);
            return;
        }

        BaseApplication.logCustom("WIDGETS UPDATE", "update widget: " + widget.getTitle());
        widget.update(views, context, false);
    }

    @Override
    protected void updateWidgetOffline(Context context, int appWidgetId) {
        RemoteViews views = new WidgetHelper().createRemoteViews(context.getPackageName(), WidgetType.DIMMABLE);
        DimmableWidget widget = WidgetHelper.getInstance().loadWidget(appWidgetId, DimmableWidget.class);

        // Only a missing widget is rejected. An inactive one is still drawn from fallback data,
        // where the dead overlay follows isActive.
        if (widget == null) {
            BaseApplication.logCustom("WIDGETS UPDATE", "updateWidget properties null!");
            showDeadOverlay(views, context, appWidgetId);
            return;
        }

        BaseApplication.logCustom("WIDGETS UPDATE", "update widget: " + widget.getTitle());

        widget.setWidgetFromFallbackData(views, context);
    }
}
