/*
 * Supplies the room widget's two update paths to DeviceWidgetProvider. The online path loads the
 * saved RoomWidget and runs its full network update; the offline path shows its saved fallback
 * values. Both build fresh RemoteViews, show the dead overlay when no widget is saved for the id,
 * and pass false for refreshAsync so no failure toast appears.
 */
package com.ralmefen.backend.widgets.room;

import android.content.Context;
import android.widget.RemoteViews;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.DeviceWidgetProvider;

public class WidgetRoomAppWidgetProvider extends DeviceWidgetProvider {
    @Override
    protected void updateWidgetOnline(final Context context, int appWidgetId) {
        BaseApplication.logCustom("WIDGETS UPDATE", "updateWidget: " + appWidgetId);
        RemoteViews remoteViews = new WidgetHelper().createRemoteViews(context.getPackageName(), WidgetType.ROOM);
        RoomWidget widget = WidgetHelper.getInstance().loadWidget(appWidgetId, RoomWidget.class);
        if (widget == null) {
            showDeadOverlay(remoteViews, context, appWidgetId);
            return;
        }
        BaseApplication.logCustom("WIDGETS UPDATE", "update widget: " + widget.getTitle());
        widget.update(remoteViews, context, false);
    }

    @Override
    protected void updateWidgetOffline(final Context context, int appWidgetId) {
        RemoteViews remoteViews = new WidgetHelper().createRemoteViews(context.getPackageName(), WidgetType.ROOM);
        RoomWidget widget = WidgetHelper.getInstance().loadWidget(appWidgetId, RoomWidget.class);
        if (widget == null) {
            showDeadOverlay(remoteViews, context, appWidgetId);
            return;
        }
        BaseApplication.logCustom("WIDGETS UPDATE FALLBACK", "update widget: " + widget.getTitle());
        widget.showFallback(remoteViews, context, false);
    }
}
