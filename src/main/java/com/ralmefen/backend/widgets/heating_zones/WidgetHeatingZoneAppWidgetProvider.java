/*
 * Redraws heating-zone widgets during the provider's update cycle. Both paths build fresh
 * HEATING_ZONE RemoteViews and load the stored widget settings by id; when nothing is stored, they
 * show the dead overlay and stop. The online path renders through update, the offline path through
 * showErrorState, and both then push the views to AppWidgetManager.
 */
package com.ralmefen.backend.widgets.heating_zones;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.DeviceWidgetProvider;

public class WidgetHeatingZoneAppWidgetProvider extends DeviceWidgetProvider
{
    @Override
    protected void updateWidgetOnline(Context context, int widgetId)
    {
        BaseApplication.logCustom("WIDGETS UPDATE", "updateWidget: " + widgetId);
        // A separate helper instance is used only to build views; the stored widget is loaded
        // through the shared instance.
        WidgetHelper helper = new WidgetHelper();
        RemoteViews views = helper.createRemoteViews(context.getPackageName(), WidgetType.HEATING_ZONE);

        HeatingZoneWidget properties = WidgetHelper.getInstance().loadWidget(widgetId, HeatingZoneWidget.class);
        if (properties == null)
        {
            BaseApplication.logCustom("WIDGETS UPDATE", "updateWidget properties null!");
            // Returning here keeps a widget with no stored settings from being rendered or pushed
            // again.
            showDeadOverlay(views, context, widgetId);
            return;
        }

        BaseApplication.logCustom("WIDGETS UPDATE", "update widget: " + properties.getTitle());
        // The false flag is passed through to update unchanged; the offline path passes the same
        // value to showErrorState.
        properties.update(views, context, false);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The rendered views reach the home screen only through this call.
        appWidgetManager.updateAppWidget(widgetId, views);
    }

    @Override
    protected void updateWidgetOffline(Context context, int widgetId)
    {
        WidgetHelper helper = new WidgetHelper();
        RemoteViews views = helper.createRemoteViews(context.getPackageName(), WidgetType.HEATING_ZONE);

        HeatingZoneWidget properties = WidgetHelper.getInstance().loadWidget(widgetId, HeatingZoneWidget.class);
        if (properties == null)
        {
            BaseApplication.logCustom("WIDGETS UPDATE", "updateWidget properties null!");
            showDeadOverlay(views, context, widgetId);
            return;
        }

        BaseApplication.logCustom("WIDGETS UPDATE", "update widget: " + properties.getTitle());
        // When offline, the stored widget draws its error state instead of live zone data.
        properties.showErrorState(views, context, false);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(widgetId, views);
    }
}
