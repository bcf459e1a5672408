/*
 * Redraws scene widgets from their saved SceneWidget settings whenever the system asks for updates
 * or the first instance is enabled, and reports deletions to analytics. Each redraw builds fresh
 * RemoteViews, re-attaches the tap intent to WidgetSceneActionService and lets SceneWidget.update
 * push the result.
 */
package com.ralmefen.backend.widgets.scene;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.ProgramActionEvent;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;

public class WidgetSceneProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is redrawn on its own, so one missing widget does not stop the others.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetId);
        }
    }

    private void updateWidget(Context context, int appWidgetId) {
        BaseApplication.logCustom("WIDGETS UPDATE", "updateWidget: " + appWidgetId);
        RemoteViews remoteViews = new WidgetHelper().createRemoteViews(context.getPackageName(), WidgetType.SCENE);

        SceneWidget widget = WidgetHelper.getInstance().loadWidget(appWidgetId, SceneWidget.class);

        // With no saved SceneWidget the widget is left as it is, and no views are pushed.
        if(widget == null){
            BaseApplication.logCustom("WIDGETS UPDATE", "widget is null!");
            return;
        }

        BaseApplication.logCustom("WIDGETS UPDATE", "update widget: " + widget.getTitle());

        WidgetHelper.getInstance().setWidgetClickIntent(context, appWidgetId, remoteViews, WidgetSceneActionService.class);

        // There is no updateAppWidget call here, because update pushes the views itself.
        widget.update(remoteViews, context, false);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ComponentName widgetProvider = new ComponentName(context, WidgetSceneProvider.class);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

        // Redraws every instance already placed for this provider, not only the ones named in an
        // update request.
        int[] ids = widgetManager.getAppWidgetIds(widgetProvider);

        for (int id : ids) {
            updateWidget(context, id);
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for(int id : appWidgetIds){
            SceneWidget widget = WidgetHelper.getInstance().loadWidget(id, SceneWidget.class);
            // Only widgets that still have saved settings produce a delete event, labelled "scene"
            // with their controller key.
            if(widget != null) {
                AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.WIDGET, ProgramActionEvent.DELETE, "scene", widget.getHcSystemKey());
            }
        }
        super.onDeleted(context, appWidgetIds);
    }
}
