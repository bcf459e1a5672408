/*
 * Redraws roller widgets along the online and offline paths that DeviceWidgetProvider chooses
 * between. Online, a missing or inactive widget gets the dead overlay, and any other widget
 * refreshes from the device. Offline, only a missing widget gets the overlay, and the rest are
 * drawn from stored fallback data.
 */
package com.ralmefen.backend.widgets.device_widgets.roller;

import android.content.Context;
import android.widget.RemoteViews;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.DeviceWidgetProvider;

public class WidgetRollerDeviceAppWidgetProvider extends DeviceWidgetProvider {
    @Override
    protected void updateWidgetOnline(Context context, int widgetId) {
            BaseApplication.logCustom("WIDGETS UPDATE", "updateWidget: " + widgetId);
            RemoteViews rv = new WidgetHelper().createRemoteViews(context.getPackageName(), WidgetType.ROLLER);
            RollerWidget mWidget = WidgetHelper.getInstance().loadWidget(widgetId, RollerWidget.class);
            if (mWidget == null || !mWidget.isActive()) {
                BaseApplication.logCustom("WIDGETS UPDATE", "updateWidget properties null!");
                showDeadOverlay(rv, context, widgetId);
            } else {
                BaseApplication.logCustom("WIDGETS UPDATE", "update widget: " + mWidget.getTitle());
                mWidget.update(rv, context, false);
            }
    }

    @Override
    protected void updateWidgetOffline(Context context, int widgetId) {
        BaseApplication.logCustom("WIDGETS UPDATE", "updateWidget: " + widgetId);
        RemoteViews rv = new WidgetHelper().createRemoteViews(context.getPackageName(), WidgetType.ROLLER);
        RollerWidget mWidget = WidgetHelper.getInstance().loadWidget(widgetId, RollerWidget.class);
        // Inactive widgets still pass this check; setWidgetFromFallbackData shows the dead overlay
        // itself based on isActive.
        if (mWidget == null){
            BaseApplication.logCustom("WIDGETS UPDATE", "updateWidget properties null!");
            showDeadOverlay(rv, context, widgetId);
        }else {
            BaseApplication.logCustom("WIDGETS UPDATE", "update widget: " + mWidget.getTitle());
            mWidget.setWidgetFromFallbackData(rv, context);
        }
    }
}
