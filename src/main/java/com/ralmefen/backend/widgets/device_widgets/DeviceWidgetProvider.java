/*
 * Base AppWidgetProvider that routes every update, restore, enable and received broadcast into
 * updateWidgets. For each widget ID, updateWidgets picks between the subclass's updateWidgetOnline
 * and updateWidgetOffline, going online only when user data are migrated and the widget rodo check
 * passes. Deletions are reported to analytics for each widget whose stored record can still be
 * loaded. showDeadOverlay lets subclasses mark a widget unusable.
 */
package com.ralmefen.backend.widgets.device_widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.ProgramActionEvent;
import com.ralmefen.backend.migration.UserDataMigrator;
import com.ralmefen.backend.widgets.BaseWidget;
import com.ralmefen.backend.widgets.WidgetHelper;

public abstract class DeviceWidgetProvider extends AppWidgetProvider {

    /**
     * Shows the dead overlay, hides the spinner and pushes the change at once.
     */
    protected void showDeadOverlay(RemoteViews remoteViews, Context context, int appWidgetId) {
        remoteViews.setViewVisibility(R.id.deadOverlay, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widgetProgress, View.GONE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidgets(context, appWidgetIds);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        // Only the new IDs are refreshed; the old IDs from before the restore are ignored.
        updateWidgets(context, newWidgetIds);
    }

    private void updateWidgets(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // A fresh UserDataMigrator is built for each widget ID, so both conditions are read
            // again for every widget.
            UserDataMigrator dataMigrator = new UserDataMigrator(context);

            if (dataMigrator.isMigrated() && ServiceLocator.getInstance().getRodoManager().isWidgetRodoAccepted()) {
                updateWidgetOnline(context, appWidgetId);
            } else {
                updateWidgetOffline(context, appWidgetId);
            }
        }
    }

    protected abstract void updateWidgetOnline(Context context, int appWidgetId);

    protected abstract void updateWidgetOffline(Context context, int appWidgetId);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast, whatever its action, refreshes all of this provider's widgets first; an
        // update broadcast then reaches onUpdate again through super.onReceive.
        int[] appWidgetIds = getWidgetIds(context);
        updateWidgets(context, appWidgetIds);
        BaseApplication.logCustom("widget update", "user present" + intent.getAction());

        super.onReceive(context, intent);
    }

    private int[] getWidgetIds(Context context) {
        // getClass() yields the concrete subclass, so only that provider's widgets are returned.
        ComponentName thisWidget = new ComponentName(context, getClass());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        return appWidgetIds;
    }


    @Override
    public void onDisabled(final Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // A widget with no stored record gives null and is skipped without an analytics event.
            BaseWidget widget = WidgetHelper.getInstance().loadWidget(appWidgetId, BaseWidget.class);
            if (widget != null)
                AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.WIDGET, ProgramActionEvent.DELETE, "device", widget.getHcSystemKey());
        }
        super.onDeleted(context, appWidgetIds);
        BaseApplication.logCustom("app widget", "deleted");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Same lookup as getWidgetIds, so widgets are drawn as soon as the provider is enabled.
        ComponentName thisWidget = new ComponentName(context, getClass());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        updateWidgets(context, appWidgetIds);
    }


}
