/*
 * Renders a home-screen thermostat widget for one heating device into RemoteViews and pushes it
 * through the widget manager. updateView draws from the live device when one is attached. It also
 * writes each value it shows (refresh date, temperature text, time text) into the fallback data
 * under the keys "refreshDate", "temperature" and "timeRemaining". setWidgetFromFallbackData reads
 * those same keys back to redraw the widget without a device, so the key strings in both methods
 * must stay identical.
 */
package com.ralmefen.backend.widgets.device_widgets.thermostat.danfoss;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RemoteViews;

import com.ralmefen.backend.R;
import com.ralmefen.backend.helpers.BitmapUtils;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.thermostat.HcThermostatDevice;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.thermostat.BaseThermostatWidget;
import com.ralmefen.backend.widgets.device_widgets.thermostat.ThermostatWidget;
import com.ralmefen.logging.Logger;

public class DanfossThermostatWidget extends ThermostatWidget
{

    public DanfossThermostatWidget(String title, WidgetType type, String hcSystemKey, int widgetId, String data, int deviceId) {
        super(title, type, hcSystemKey, widgetId, data, deviceId);
        // Tags the widget as the Danfoss variant; both constructors set it because each takes a
        // different path through the superclass.
        thermostatType = BaseThermostatWidget.ThermostatType.DANFOS;
    }

    public DanfossThermostatWidget(Device device, String hcSystemKey, int widgetId)
    {
        super(device, hcSystemKey, widgetId);
        // Narrows the stored device; passing a Device that is not an HcThermostatDevice makes this
        // cast throw ClassCastException.
        this.device = (HcThermostatDevice)device;
        thermostatType = BaseThermostatWidget.ThermostatType.DANFOS;
    }

    @Override
    protected void updateView(Context context, RemoteViews views) {
        Logger.logThermostat("updateView in ThermostatDanfosWidget " + device);

        views.setTextViewText(R.id.widgetTitle, getTitle());
        views.setTextViewText(R.id.refreshTime, refreshDate);
        // Stored together with the view update so that the fallback path can show the same refresh
        // date later.
        setFallbackDataField("refreshDate", refreshDate);

        if (device != null) {

            HcThermostatDevice thermostatDevice = (HcThermostatDevice) device;

            // The icon file is chosen from three inputs: the device type name, the fixed "danfoss"
            // variant, and the int value of the target level. The icon therefore follows the
            // target level, not the measured temperature.
            Drawable icon = DeviceIcon.loadIconDrawable(DeviceIcon.fileNameByTypeAndValue(thermostatDevice.getTypeName(), "danfoss", thermostatDevice.getTargetLevel().intValue()), context);
            views.setImageViewBitmap(R.id.widgetImage, BitmapUtils.toBitmap(icon));

            CharSequence temperature = device.getDisplayValue();
            views.setTextViewText(R.id.temperature, temperature);
            setFallbackDataField("temperature", temperature.toString());

            String timeRemaining = formatTimeRemaining(thermostatDevice);
            views.setTextViewText(R.id.timeRemaining, timeRemaining);
            setFallbackDataField("timeRemaining", timeRemaining);
        }
        else
        {
            // Without a device only this default icon is drawn; the temperature and time views and
            // their fallback fields keep whatever they held before.
            Drawable icon = context.getResources().getDrawable(R.drawable.danfos0);
            views.setImageViewBitmap(R.id.widgetImage, BitmapUtils.toBitmap(icon));
        }

        // The dead overlay is shown whenever isActive() is false and hidden otherwise; the
        // progress indicator is hidden in both cases.
        views.setViewVisibility(R.id.deadOverlay, isActive() ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.widgetProgress, View.INVISIBLE);

        appWidgetManager.updateAppWidget(widgetId, views);
    }

    private String formatTimeRemaining(HcThermostatDevice danfosThermostatDevice)
    {
        // A timestamp of 0 renders as "-". Any other value goes to formatTimeSince.
        if (danfosThermostatDevice.getTimestamp() == 0){
            return "-";
        } else {
           return TimeUtils.formatTimeSince(danfosThermostatDevice.getTimestamp());
        }
    }

    @Override
    protected void setWidgetFromFallbackData(RemoteViews views, Context context)
    {
        // Both fields are assigned here before use, so this path does not depend on updateView
        // having run first.
        fallbackData = getFallbackData();
        appWidgetManager = AppWidgetManager.getInstance(context);
        Logger.logThermostat("setWidgetFromFallbackData " + fallbackData);

        views.setTextViewText(R.id.widgetTitle, getTitle());
        views.setTextViewText(R.id.refreshTime, getFallbackDataField("refreshDate"));

        // The fallback view always uses the default icon, since the stored fields hold no icon
        // data.
        Drawable icon = context.getResources().getDrawable(R.drawable.danfos0);
        views.setImageViewBitmap(R.id.widgetImage, BitmapUtils.toBitmap(icon));

        views.setTextViewText(R.id.temperature, getFallbackDataField("temperature"));
        views.setTextViewText(R.id.timeRemaining, getFallbackDataField("timeRemaining"));
        views.setViewVisibility(R.id.deadOverlay, isActive() ? View.GONE : View.VISIBLE);

        views.setViewVisibility(R.id.widgetProgress, View.INVISIBLE);
        // Unlike updateView, this path also wires the button actions.
        setButtonActions(views, context);

        appWidgetManager.updateAppWidget(widgetId, views);
    }

}
