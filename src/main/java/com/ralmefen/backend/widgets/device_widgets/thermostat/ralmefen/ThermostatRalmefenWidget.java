/*
 * Draws a thermostat widget for the second thermostat family, using live device values when a
 * device is attached and stored fallback values otherwise. As in the other thermostat widget,
 * updateView writes the refresh date, temperature text and time text into fallback data under
 * "refreshDate", "temperature" and "timeRemaining". setWidgetFromFallbackData reads those same
 * keys back. Two private helpers choose the temperature text and the time text from the device's
 * mode, hold and schedule state.
 */
package com.ralmefen.backend.widgets.device_widgets.thermostat.ralmefen;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RemoteViews;

import com.ralmefen.backend.R;
import com.ralmefen.backend.helpers.BitmapUtils;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.icons.IconReference;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.thermostat.ThermostatDevice2;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.thermostat.BaseThermostatWidget;
import com.ralmefen.backend.widgets.device_widgets.thermostat.ThermostatWidget;
import com.ralmefen.logging.Logger;

public class ThermostatRalmefenWidget extends ThermostatWidget
{

    public ThermostatRalmefenWidget(String title, WidgetType type, String hcSystemKey, int widgetId, String data, int deviceId)
    {
        super(title, type, hcSystemKey, widgetId, data, deviceId);
        thermostatType = BaseThermostatWidget.ThermostatType.RALMEFEN;
    }

    public ThermostatRalmefenWidget(Device device, String hcSystemKey, int widgetId)
    {
        super(device, hcSystemKey, widgetId);
        // Narrows the stored device; any Device that is not a ThermostatDevice2 makes this cast
        // throw ClassCastException.
        this.device = (ThermostatDevice2) device;
        thermostatType = BaseThermostatWidget.ThermostatType.RALMEFEN;
    }

    @Override
    protected void updateView(Context context, RemoteViews views)
    {
        Logger.logThermostat("updateView in ThermostatRalmefenWidget " + device);

        views.setTextViewText(R.id.widgetTitle, getTitle());
        views.setTextViewText(R.id.refreshTime, refreshDate);
        setFallbackDataField("refreshDate", refreshDate);

        // When device is null, only the title, refresh time and overlays change; the icon,
        // temperature and time views keep their previous content.
        if (device != null)
        {

            // The icon comes straight from the device's own icon reference; the cast throws if
            // getIcon() returns another kind of object.
            Drawable icon = (((IconReference)device.getIcon()).getDrawable());
            views.setImageViewBitmap(R.id.widgetImage, BitmapUtils.toBitmap(icon));

            // Special operating modes replace the numeric reading here, and the resulting text is
            // also what gets stored as fallback.
            CharSequence temperature = getThermostatRalmefenTemperature((ThermostatDevice2) device);
            views.setTextViewText(R.id.temperature, temperature);
            setFallbackDataField("temperature", temperature.toString());

            String timeRemaining = getManualTimeFormatted(context);
            views.setTextViewText(R.id.timeRemaining, timeRemaining);
            setFallbackDataField("timeRemaining", timeRemaining);
        }

        views.setViewVisibility(R.id.deadOverlay, isActive() ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.widgetProgress, View.INVISIBLE);

        Logger.logThermostat("updateView " + fallbackData);
        appWidgetManager.updateAppWidget(widgetId, views);
    }

    /**
     * Operating mode 0 shows "OFF" and mode 31 shows "MAX". Any other mode falls through to the
     * device's display value, e.g. mode 5 returns getDisplayValue().
     */
    private CharSequence getThermostatRalmefenTemperature(ThermostatDevice2 danfosThermostatDevice)
    {
        switch (danfosThermostatDevice.getOperatingMode())
        {
            case 0:
                return "OFF";
            case 31:
                return "MAX";
        }

        return danfosThermostatDevice.getDisplayValue();
    }

    /**
     * Hold wins over schedule. When held, the localized hold string is shown. When scheduled, the
     * time since the next target-level timestamp is shown. Otherwise the time since the device's
     * current time is shown. The cast needs a ThermostatDevice2, and the method is only called
     * after the null check in updateView.
     */
    private String getManualTimeFormatted(Context context)
    {
        ThermostatDevice2 ralmefenThermostatDevice = (ThermostatDevice2) device;
        if (ralmefenThermostatDevice.isHold())
        {
            return context.getResources().getString(R.string.hold);
        }
        if (ralmefenThermostatDevice.isScheduled()){
            return TimeUtils.formatTimeSince(ralmefenThermostatDevice.getNextTargetLevelTimestamp());
        }else{
            return TimeUtils.formatTimeSince(device.getCurrentTime());
        }
    }

    @Override
    protected void setWidgetFromFallbackData(RemoteViews views, Context context)
    {
        fallbackData = getFallbackData();
        // Assigned here before use, so this path works even if updateView never ran.
        appWidgetManager = AppWidgetManager.getInstance(context);
        Logger.logThermostat("setWidgetFromFallbackData " + fallbackData);

        views.setTextViewText(R.id.widgetTitle, getTitle());
        views.setTextViewText(R.id.refreshTime, getFallbackDataField("refreshDate"));

        // The fallback view always uses this fixed icon, since the stored fields hold no icon
        // data.
        Drawable icon = context.getResources().getDrawable(R.drawable.miami_21);
        views.setImageViewBitmap(R.id.widgetImage, BitmapUtils.toBitmap(icon));

        views.setTextViewText(R.id.temperature, getFallbackDataField("temperature"));
        views.setTextViewText(R.id.timeRemaining, getFallbackDataField("timeRemaining"));
        views.setViewVisibility(R.id.deadOverlay, isActive() ? View.GONE : View.VISIBLE);

        views.setViewVisibility(R.id.widgetProgress, View.INVISIBLE);
        // Only the fallback path wires the button actions.
        setButtonActions(views, context);

        appWidgetManager.updateAppWidget(widgetId, views);
    }
}
