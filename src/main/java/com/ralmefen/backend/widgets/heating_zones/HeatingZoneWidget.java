/*
 * A home-screen widget for one heating zone. It fetches the zone over the HC API and draws
 * temperature, mode, remaining manual time and icons into RemoteViews. Each value it draws is also
 * saved as fallback data, so a later failed refresh can redraw the widget from the last good
 * values. update is the entry point: it stores the AppWidgetManager, then either shows the error
 * state when there is no zone id or calls refreshZone, whose callback renders the fresh zone or
 * falls back. Both renderZone and setWidgetFromFallbackData attach the set, turn-off and refresh
 * buttons to intents for WidgetHeatingZoneActionService that carry this widget's id.
 */
package com.ralmefen.backend.widgets.heating_zones;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.ralmefen.backend.R;
import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.helpers.BitmapUtils;
import com.ralmefen.backend.helpers.DateDisplay;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.backend.model.heating_zone.HeatingZoneWrapper;
import com.ralmefen.backend.widgets.BaseWidget;
import com.ralmefen.backend.widgets.ToastMessenger;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.HeatingZoneRequest;

import java.util.Date;

public class HeatingZoneWidget extends BaseWidget {
    /**
     * -1 means no zone is known; update checks it before any request. The constructor always
     * replaces it with the zone's id.
     */
    private int zoneId = -1;
    /**
     * Marked transient so it is left out when the widget is serialized; zoneId is what update uses
     * to fetch the zone again.
     */
    private transient HeatingZone zone;

    private String lastUpdated;
    public HeatingZoneWrapper wrapper;

    public HeatingZoneWidget(HeatingZone zone, String hcSystemKey, int widgetId) {
        super(zone.getName(), WidgetType.HEATING_ZONE, "termometr", widgetId, hcSystemKey);
        this.zone = zone;
        this.zoneId = zone.getId();
        this.lastUpdated = formatNow();
        this.wrapper = new HeatingZoneWrapper(zone);
    }

    public String formatNow() {
        return WidgetHelper.getInstance().formatDate(new Date());
    }

    @Override
    public void update(RemoteViews rv, Context context, boolean showError) {
        // Stored on the instance because renderZone and updateOverlay use it later, from inside
        // the asynchronous callback.
        this.appWidgetManager = AppWidgetManager.getInstance(context);
        setLocalAccessIfWifiConnected(context);

        // With no zone id there is nothing to request, so the widget is drawn from fallback data
        // straight away.
        if (this.zoneId == -1) {
            showErrorState(rv, context, showError);
            return;
        }

        // Rendering happens only when the request answers, using the rv and context captured here.
        refreshZone(new HeatingZoneCallback() {
            @Override
            public void onHeatingZoneLoaded(HeatingZone zone) {
                HeatingZoneWidget.this.zone = zone;
                renderZone(rv, context);
            }

            @Override
            public void onLoadFailed(ApiException apiException) {
                showErrorState(rv, context, showError);
            }
        });
    }


    /**
     * Fetches the manager itself, so it also works when called without a prior update. It hides
     * the progress bar, shows an optional toast, then redraws from saved data.
     */
    public void showErrorState(RemoteViews rv, Context context, boolean showError) {
        this.appWidgetManager = AppWidgetManager.getInstance(context);
        hideProgress(rv, appWidgetManager, widgetId);
        if (showError)
            new ToastMessenger(context).showLongResourceToast(R.string.widget_action_fail).show();
        setWidgetFromFallbackData(rv, context);
    }

    public void refreshZone(final HeatingZoneCallback callback) {
        // The system is looked up by hcSystemKey through ConnectionManager rather than held by the
        // widget.
        HcCommunicationManager.getInstance().execute(new HeatingZoneRequest(this.zoneId), ConnectionManager.getInstance().getHcSystem(hcSystemKey), new ResponseCallback() {
            @Override
            public void onSuccess(Object callbackObject) {
                onZoneLoaded((HeatingZone) callbackObject);
            }

            @Override
            public void onFailure(Object callbackObject) {
                onZoneFailed((ApiException) callbackObject);
            }

            public void onZoneLoaded(HeatingZone zone) {
                BaseApplication.logCustom("widget heating zone", zone.toString());
                // lastUpdated moves forward only on success; a failure keeps the previous time.
                lastUpdated = formatNow();
                callback.onHeatingZoneLoaded(zone);
                // Runs after the callback, and update's callback renders synchronously, so every
                // field set in renderZone is included in what gets saved.
                saveFallbackData();
            }

            public void onZoneFailed(ApiException error) {
                BaseApplication.logCustom("widget device onFailure", error.toString());
                callback.onLoadFailed(error);
            }
        });
    }

    private void renderZone(RemoteViews rv, Context context) {
        rv.setTextViewText(R.id.widgetTitle, this.zone.getName());
        rv.setTextViewText(R.id.refreshTime, formatNow());
        // Each value drawn below is mirrored under a key that setWidgetFromFallbackData reads
        // back, so the key pairs in both methods must match.
        setFallbackDataField("refreshDate", formatNow());

        if (this.zone != null) {
            rv.setTextViewText(R.id.temperature, currentTemperature());
            setFallbackDataField("TEMPERATURE", currentTemperature().toString());

            rv.setTextViewText(R.id.timeRemaining, remainingTimeText(context));
            setFallbackDataField("timeRemaining", remainingTimeText(context));

            rv.setTextViewText(R.id.heatingZoneMode, modeLabel(context));
            setFallbackDataField("heatingZoneMode", modeLabel(context).toString());

            rv.setImageViewResource(R.id.heatingZoneModeIcon, modeIconRes());
            // The icon is stored as its resource integer in text form and turned back with
            // Integer.parseInt when restoring.
            setFallbackDataField("heatingZoneModeIcon", String.valueOf(modeIconRes()));

            rv.setImageViewBitmap(R.id.widgetImage, BitmapUtils.toBitmap(DeviceIcon.loadIconDrawable(getIconName(), context)));
            setFallbackDataField("widgetImage", getIconName());

            updateManualButton(rv);
        }

        // The dead overlay covers the widget only while it is not active.
        rv.setViewVisibility(R.id.deadOverlay, isActive() ? View.GONE : View.VISIBLE);
        rv.setViewVisibility(R.id.widgetProgress, View.INVISIBLE);
        bindButtons(rv, context);
        appWidgetManager.updateAppWidget(widgetId, rv);
    }

    @Override
    protected void setWidgetFromFallbackData(RemoteViews rv, Context context) {
        // When nothing was ever saved, only the overlay is updated and the rest of rv is pushed as
        // it stands.
        fallbackData = getFallbackData();
        if (fallbackData == null) {
            updateOverlay(rv);
            return;
        }

        rv.setTextViewText(R.id.widgetTitle, getTitle());
        rv.setTextViewText(R.id.refreshTime, fallbackData.get("refreshDate"));
        rv.setTextViewText(R.id.temperature, fallbackData.get("TEMPERATURE"));
        rv.setTextViewText(R.id.timeRemaining, fallbackData.get("timeRemaining"));
        rv.setTextViewText(R.id.heatingZoneMode, fallbackData.get("heatingZoneMode"));
        rv.setImageViewResource(R.id.heatingZoneModeIcon, Integer.parseInt(fallbackData.get("heatingZoneModeIcon")));
        rv.setImageViewBitmap(R.id.widgetImage, BitmapUtils.toBitmap(DeviceIcon.loadIconDrawable(fallbackData.get("widgetImage"), context)));
        bindButtons(rv, context);

        updateOverlay(rv);
    }

    /**
     * Same priority as modeLabel and modeIconRes: manual temperature first, then vacation, then
     * the measured current temperature.
     */
    private CharSequence currentTemperature() {
        if (this.zone.isInManualMode()) {
            return this.zone.getProperties().getFormattedManualTemperature();
        }
        if (this.zone.isInVacationMode()) {
            return this.zone.getProperties().getFormattedVacationTemperature();
        }
        return this.zone.getProperties().getFormattedCurrentTemperature();
    }

    private String remainingTimeText(Context context) {
        if (this.zone.isInManualMode()) {
            String tillText = context.getResources().getString(R.string.till);
            long timestamp = this.zone.getProperties().getHandTimestamp();
            // The hand timestamp is read as seconds and shown relative to now.
            String tillTime = DateDisplay.ofSeconds(timestamp, context).formatRelative(context.getResources());
            // Capitalizes only the first letter, so a string "TILL" becomes "Till: " followed by
            // the relative time.
            return tillText.substring(0, 1).toUpperCase() + tillText.substring(1).toLowerCase() + ": " + tillTime;
        }
        // Outside manual mode the line stays blank rather than hidden.
        return "";
    }

    private CharSequence modeLabel(Context context) {
        if (this.zone.isInManualMode()) {
            return context.getResources().getString(R.string.manual).toUpperCase();
        }
        if (this.zone.isInVacationMode()) {
            return context.getResources().getString(R.string.vacation).toUpperCase();
        }
        return context.getResources().getString(R.string.schedule).toUpperCase();
    }

    private int modeIconRes() {
        if (this.zone.isInManualMode()) {
            return R.drawable.manual_heaticon;
        }
        if (this.zone.isInVacationMode()) {
            return R.drawable.vacation_heaticon;
        }
        return R.drawable.schedule_heaticon;
    }

    @Override
    public String getIconName() {
        return iconName;
    }

    private void updateManualButton(RemoteViews rv) {
        // The turn-off button only makes sense in manual mode; INVISIBLE keeps its place in the
        // layout.
        if (this.zone.isInManualMode()) {
            rv.setViewVisibility(R.id.turnOffManualButton, View.VISIBLE);
        } else {
            rv.setViewVisibility(R.id.turnOffManualButton, View.INVISIBLE);
        }
    }

    private void updateOverlay(RemoteViews rv) {
        rv.setViewVisibility(R.id.deadOverlay, isActive() ? View.GONE : View.VISIBLE);
        appWidgetManager.updateAppWidget(widgetId, rv);
    }

    private void bindButtons(RemoteViews rv, Context context) {
        rv.setOnClickPendingIntent(R.id.setButton, createActionIntent(context, "SHOW_PICKER"));
        rv.setOnClickPendingIntent(R.id.turnOffManualButton, createActionIntent(context, "TURN_OFF"));
        rv.setOnClickPendingIntent(R.id.refreshButton, createActionIntent(context, "REFRESH"));
    }

    /**
     * The action string tells the service which button was pressed, and the extra tells it which
     * widget it belongs to.
     */
    private PendingIntent createActionIntent(Context context, String action) {
        Intent intent = new Intent(context, WidgetHeatingZoneActionService.class);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId);
        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take the newest extras
        // rather than keep old ones.
        return WidgetHelper.getInstance().createPendingIntent(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public int getZoneId() {
        return zoneId;
    }
}
