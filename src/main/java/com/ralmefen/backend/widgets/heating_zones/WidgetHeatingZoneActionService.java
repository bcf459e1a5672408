/*
 * Background service that reacts to taps on heating-zone widgets. executeAction loads the stored
 * widget by id; if none is stored, it shows a toast and marks the widget dead. Otherwise it
 * dispatches on the action string: refresh now, open the setpoint dialog, turn off manual mode, or
 * schedule a repeated refresh. Opening the picker and turning the zone off both require the hc
 * system's user to be a superuser; otherwise NO_PERMISSION is posted on the main thread.
 */
package com.ralmefen.backend.widgets.heating_zones;

import android.content.Intent;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.DeviceWidgetService;

public class WidgetHeatingZoneActionService extends DeviceWidgetService
{
    public WidgetHeatingZoneActionService() {
        super("WidgetHeatingZoneActionService");
    }

    @Override
    protected void executeAction(int widgetId, String action)
    {
        HeatingZoneWidget widget = WidgetHelper.getInstance().loadWidget(widgetId, HeatingZoneWidget.class);
        if (isWidgetNull(widget))
        {
            notifier.showLongResourceToast(R.string.app_widget_removed).show();
            updateDeadWidget(widgetId);
            return;
        }

        // Each action string matches at most one of these checks; a null or unknown action does
        // nothing beyond the widget lookup.
        if (action != null && action.equals("REFRESH"))
        {
            // The widget is updated first, then the refresh is announced on the main thread.
            updateWidget(widget, widgetId);
            postActionOnMainThread(WidgetAction.REFRESH, widget);
        }
        if (action != null && action.equals("SHOW_PICKER"))
        {
            showPicker(widgetId, widget);
        }

        if (action != null && action.equals("TURN_OFF"))
        {
            turnOffZone(widgetId, widget);
        }

        if (action != null && action.equals("REFRESH_FOR_30_SECONDS"))
        {
            scheduleUpdate(widgetId, widget);
        }
    }

    private void showPicker(int widgetId, HeatingZoneWidget widget)
    {
        HcSystem system = ConnectionManager.getInstance().getHcSystem(widget.getHcSystemKey());
        if (!system.isSuperuser())
        {
            postActionOnMainThread(WidgetAction.NO_PERMISSION, widget);
            return;
        }

        Intent intent = new Intent(getApplicationContext(), WidgetHeatingZoneDialog.class);
        // Android requires this flag when an activity is started from a non-activity context such
        // as this service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These extra keys must match what WidgetHeatingZoneDialog reads in readIntentExtras.
        intent.putExtra("heatingZoneId", widget.getZoneId());
        intent.putExtra("widgetId", widgetId);
        startActivity(intent);
    }

    private void turnOffZone(int widgetId, HeatingZoneWidget widget)
    {
        HcSystem system = ConnectionManager.getInstance().getHcSystem(widget.getHcSystemKey());
        if (!system.isSuperuser())
        {
            postActionOnMainThread(WidgetAction.NO_PERMISSION, widget);
            return;
        }

        // After the turn-off command is sent, the same scheduled update as REFRESH_FOR_30_SECONDS
        // follows.
        widget.wrapper.turnOffManualFromWidget(widget.getZoneId(), ConnectionManager.getInstance().getHcSystem(widget.getHcSystemKey()));
        scheduleUpdate(widgetId, widget);
    }

    @Override
    protected WidgetType getWidgetType()
    {
        return WidgetType.HEATING_ZONE;
    }
}
