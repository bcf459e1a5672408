/*
 * Base for live thermostat widgets: it refreshes the device through a callback, stores the result
 * for updateView, and wires the refresh and set buttons to WidgetThermostatActionService. A widget
 * is built either from a Device at setup or from stored fields via
 * ThermostatWidgetFactory.convert. The action constants are the intent actions that the widget,
 * the service and the dialog exchange.
 */
package com.ralmefen.backend.widgets.device_widgets.thermostat;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.ralmefen.backend.R;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.thermostat.ThermostatDevice;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.DeviceCallback;
import com.ralmefen.command.listeners.ApiException;

abstract public class ThermostatWidget extends BaseThermostatWidget {

    public static final String TIME_REMAINING = "timeRemaining";
    public static final String TEMPERATURE = "temperature";
    public static final String REFRESH = "REFRESH";
    static final String SHOW_PICKER = "SHOW_PICKER";
    static final String REFRESH_FOR_30_SECONDS = "REFRESH_FOR_30_SECONDS";

    /**
     * Setup constructor: the title is the device address, the icon is DeviceIcon's default for the
     * device's known type and integer value, and the device port becomes deviceId.
     */
    public ThermostatWidget(Device device, String hcSystemKey, int widgetId) {
        super(device.getAddress(), WidgetType.THERMOSTAT, DeviceIcon.defaultIconName(
                device, device.getKnownType(), device.getValueAsInt()), widgetId, hcSystemKey);
        deviceId = device.getPort();
    }

    /**
     * Rebuild constructor used by ThermostatWidgetFactory.convert to restore a widget from its
     * stored fields.
     */
    public ThermostatWidget(String title, WidgetType type, String icon, int widgetId, String hcSystemKey, int deviceId) {
        super(title, type, icon, widgetId, hcSystemKey);
        this.deviceId = deviceId;
    }

    @Override
    public String getIconName() {
        return iconName;
    }

    @Override
    public void update(final RemoteViews views, final Context context, final boolean showProgress) {
        appWidgetManager = AppWidgetManager.getInstance(context);
        setLocalAccessIfWifiConnected(context);
        // The device reaches updateView only through this callback; on error handleRefreshFail
        // receives the showProgress flag instead.
        refreshValue(new DeviceCallback() {

            @Override
            public void onDeviceLoaded(Device device) {
                ThermostatWidget.this.device = (ThermostatDevice) device;
                updateView(context, views);
            }

            @Override
            public void onDeviceError(ApiException e) {
                handleRefreshFail(views, context, showProgress, e);
            }
        });
        // Button intents are attached whether or not the refresh succeeds.
        setButtonActions(views, context);
    }

    protected void setButtonActions(RemoteViews views, Context context) {
        views.setOnClickPendingIntent(R.id.refreshButton, getPendingIntent(context, REFRESH));
        views.setOnClickPendingIntent(R.id.setButton, getPendingIntent(context, SHOW_PICKER));
    }

    /**
     * Both buttons share the widget id but differ in action, so Intent.filterEquals keeps their
     * PendingIntents apart; FLAG_UPDATE_CURRENT replaces the extras of a matching existing one.
     */
    private PendingIntent getPendingIntent(Context context, String action) {
        Intent intent = new Intent(context, WidgetThermostatActionService.class);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return WidgetHelper.getInstance().createPendingIntent(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected void hideProgress(RemoteViews views, AppWidgetManager appWidgetManager, int widgetId) {
        // Pushes the change at once, since RemoteViews edits appear only after updateAppWidget.
        views.setViewVisibility(R.id.widgetProgress, View.INVISIBLE);
        appWidgetManager.updateAppWidget(widgetId, views);
    }

    @Override
    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
