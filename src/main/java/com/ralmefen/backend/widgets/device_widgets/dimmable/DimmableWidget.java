/*
 * Home-screen widget for one dimmer device. It fetches the device's current state, draws its
 * title, icon and refresh time, and wires five buttons to WidgetDimmableActionService. A live
 * refresh stores the refresh date as fallback data. The offline path then draws from that stored
 * data with a fixed icon, because it has no device object. The widget is created by the
 * configuration activity, saved through WidgetHelper, and later loaded again by id in the provider
 * and the service.
 */
package com.ralmefen.backend.widgets.device_widgets.dimmable;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.ralmefen.backend.R;
import com.ralmefen.backend.helpers.BitmapUtils;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.icons.download.IconEntry;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.BaseDeviceWidget;
import com.ralmefen.backend.widgets.device_widgets.DeviceCallback;
import com.ralmefen.command.listeners.ApiException;

public class DimmableWidget extends BaseDeviceWidget {

    /**
     * Intent action strings placed on the button intents; the service compares them against these
     * same constants.
     */
    public static final String UP_BUTTON_CLICKED = "UP_BUTTON_CLICKED";
    public static final String TURN_ON_BUTTON_CLICKED = "TURN_ON_BUTTON_CLICKED";
    public static final String TURN_OFF_BUTTON_CLICKED = "TURN_OFF_BUTTON_CLICKED";
    public static final String DOWN_BUTTON_CLICKED = "DOWN_BUTTON_CLICKED";
    public static final String REFRESH = "REFRESH";

    /**
     * Transient, so standard serialization skips it. It is null until update's callback stores the
     * fetched device, and while it is null updateView leaves the icon untouched.
     */
    private transient Device device;

    public DimmableWidget(Device device, String hcSystemKey, int widgetId) {
        // The icon name is derived from the device's type and current value at creation time.
        // Later redraws resolve the icon from the live device instead.
        super(device.getAddress(), WidgetType.DIMMABLE, DeviceIcon.defaultIconName(device, device.getType(), device.getValueAsInt()), widgetId, hcSystemKey);
        // The port, not the address, becomes the id used by getDeviceId and by the service's
        // commands.
        this.deviceId = device.getPort();
    }

    @Override
    public String getIconName() {
        return iconName;
    }

    @Override
    public void update(final RemoteViews views, final Context context, final boolean showOverlay) {
        // Set before the asynchronous refresh because updateView and the failure path rely on
        // appWidgetManager.
        appWidgetManager = AppWidgetManager.getInstance(context);
        setLocalAccessIfWifiConnected(context);
        refreshValue(new DeviceCallback() {
            @Override
            public void onDeviceLoaded(Device device) {
                DimmableWidget.this.device = device;
                // The redraw happens only once the device has arrived, so the views are pushed to
                // the launcher from inside this callback.
                updateView(context, views);
            }

            @Override
            public void onDeviceError(ApiException error) {
                handleRefreshFail(views, context, showOverlay, error);
            }
        });
    }

    @Override
    protected void updateView(Context context, RemoteViews views) {

        views.setTextViewText(R.id.widgetTitle, getTitle());
        views.setTextViewText(R.id.refreshTime, refreshDate);
        // Saved so that setWidgetFromFallbackData can show the same time while offline.
        setFallbackDataField("refreshDate", refreshDate);

        if (device != null) {
            views.setImageViewBitmap(R.id.widgetImage,
                    BitmapUtils.drawableToBitmap(DeviceIcon.resolveDeviceIcon(device, device.getIconId(), device.getType(), device.getValueAsInt(), context, IconEntry.IconSize.BIG)));
        }

        views.setViewVisibility(R.id.deadOverlay, isActive() ? View.GONE : View.VISIBLE);
        // Hides the spinner that applyButtonAction makes visible before sending a command.
        views.setViewVisibility(R.id.widgetProgress, View.INVISIBLE);

        // Click intents are attached on every redraw, so each RemoteViews pushed here carries all
        // five buttons.
        setButtonActions(views, context);
        appWidgetManager.updateAppWidget(widgetId, views);
    }

    private void setButtonActions(RemoteViews views, Context context) {
        views.setOnClickPendingIntent(R.id.upButton, getPendingIntent(context, UP_BUTTON_CLICKED));
        views.setOnClickPendingIntent(R.id.downButton, getPendingIntent(context, DOWN_BUTTON_CLICKED));
        views.setOnClickPendingIntent(R.id.turnOnButton, getPendingIntent(context, TURN_ON_BUTTON_CLICKED));
        views.setOnClickPendingIntent(R.id.turnOffButton, getPendingIntent(context, TURN_OFF_BUTTON_CLICKED));
        views.setOnClickPendingIntent(R.id.refreshButton, getPendingIntent(context, REFRESH));
    }

    private PendingIntent getPendingIntent(Context context, String action) {
        // The action string keeps the five intents apart, because extras are ignored when Android
        // matches pending intents. The widget id travels as an extra so the service knows which
        // widget was tapped.
        Intent intent = new Intent(context, WidgetDimmableActionService.class);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return WidgetHelper.getInstance().createPendingIntent(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public int getDeviceId() {
        return deviceId;
    }

    @Override
    protected void setWidgetFromFallbackData(RemoteViews views, Context context) {
        // Reloads the stored fields first, so the refresh date read below is the one saved by the
        // last live update.
        fallbackData = getFallbackData();
        appWidgetManager = AppWidgetManager.getInstance(context);
        views.setTextViewText(R.id.widgetTitle, getTitle());
        views.setTextViewText(R.id.refreshTime, getFallbackDataField("refreshDate"));
        // A fixed light icon is used because no device object is available without a connection.
        views.setImageViewBitmap(R.id.widgetImage, BitmapUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.light100)));
        views.setViewVisibility(R.id.deadOverlay, isActive() ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.widgetProgress, View.INVISIBLE);

        setButtonActions(views, context);
        appWidgetManager.updateAppWidget(widgetId, views);
    }
}
