/*
 * Represents one roller widget on the home screen: it keeps the device id and central key, draws
 * the title, refresh time, device icon and dead overlay into RemoteViews, and wires six buttons to
 * WidgetRollerActionService. Online refresh goes through update, which loads the device with
 * refreshValue and then calls updateView. Offline drawing uses setWidgetFromFallbackData, which
 * reads the refresh time that updateView stored. The loaded Device is held only in a transient
 * field, so the real icon can be drawn only after a successful load.
 */
package com.ralmefen.backend.widgets.device_widgets.roller;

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

public class RollerWidget extends BaseDeviceWidget {

    /**
     * Action strings put on the click intents; WidgetRollerActionService switches on the same
     * constants, so renaming one means changing both sides.
     */
    public static final String PAUSE_BUTTON_CLICKED = "PAUSE_BUTTON_CLICKED";
    public static final String UP_BUTTON_CLICKED = "UP_BUTTON_CLICKED";
    public static final String DOWN_BUTTON_CLICKED = "DOWN_BUTTON_CLICKED";
    public static final String RISE_BUTTON_CLICKED = "RISE_BUTTON_CLICKED";
    public static final String LOWER_BUTTON_CLICKED = "LOWER_BUTTON_CLICKED";
    public static final String REFRESH = "REFRESH";
    /**
     * Set only by a successful refresh. It is transient, so serializers that honor the modifier
     * leave it out, and it starts as null after the widget is loaded from storage.
     */
    private transient Device device;

    public RollerWidget(Device device, String hcSystemKey, int widgetIdHelper) {
        super(device.getAddress(), WidgetType.ROLLER,
                DeviceIcon.defaultIconName(device, device.getKnownType(), device.getValueAsInt()), widgetIdHelper, hcSystemKey);
        // The port, not the address, becomes the device id used for commands and device fetches;
        // the address goes to the base class.
        deviceId = device.getPort();
    }

    @Override
    public String getIconName() {
        return iconName;
    }

    @Override
    public void update(final RemoteViews views, final Context context, final boolean retry) {
        // Kept in the field because updateView, which runs later from the callback, pushes through
        // it.
        appWidgetManager = AppWidgetManager.getInstance(context);
        setLocalAccessIfWifiConnected(context);

        // Asynchronous: on success the fresh device is cached and drawn; on error the base class
        // uses the retry flag to decide how to handle the failure.
        refreshValue(new DeviceCallback() {
            @Override
            public void onDeviceLoaded(Device device1) {
                device = device1;
                updateView(context, views);
            }

            @Override
            public void onDeviceError(ApiException exception) {
                handleRefreshFail(views, context, retry, exception);
            }
        });
    }

    @Override
    protected void updateView(Context context, RemoteViews views) {
        views.setTextViewText(R.id.widgetTitle, getTitle());
        views.setTextViewText(R.id.refreshTime, refreshDate);
        // Stored so setWidgetFromFallbackData can show the last refresh time when offline.
        setFallbackDataField("refreshDate", refreshDate);

        // With a null device the icon is left as whatever the views already hold.
        if (device != null)
            views.setImageViewBitmap(R.id.widgetImage, BitmapUtils.toBitmap(DeviceIcon.resolveDeviceIcon(device, device.getIconId(), device.getKnownType(),
                    device.getValueAsInt(), context, IconEntry.IconSize.BIG)));

        views.setViewVisibility(R.id.deadOverlay, isActive() ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.widgetProgress, View.INVISIBLE);

        // Click intents are set on every push, so each RemoteViews sent to the manager carries the
        // buttons.
        setButtonActions(views, context);
        appWidgetManager.updateAppWidget(widgetId, views);
    }

    private void setButtonActions(RemoteViews views, Context context) {
        views.setOnClickPendingIntent(R.id.upButton, getPendingIntent(context, UP_BUTTON_CLICKED));
        views.setOnClickPendingIntent(R.id.downButton, getPendingIntent(context, DOWN_BUTTON_CLICKED));
        views.setOnClickPendingIntent(R.id.lowerButton, getPendingIntent(context, LOWER_BUTTON_CLICKED));
        views.setOnClickPendingIntent(R.id.riseButton, getPendingIntent(context, RISE_BUTTON_CLICKED));
        views.setOnClickPendingIntent(R.id.pauseButton, getPendingIntent(context, PAUSE_BUTTON_CLICKED));
        views.setOnClickPendingIntent(R.id.refreshButton, getPendingIntent(context, REFRESH));
    }

    /**
     * The action names the button and the extra names the widget, so the service knows which
     * widget and which command to run. Android treats intents that differ by action as distinct,
     * so the six buttons do not replace one another under FLAG_UPDATE_CURRENT.
     */
    private PendingIntent getPendingIntent(Context context, String actionName) {
        Intent intent = new Intent(context, WidgetRollerActionService.class);
        intent.setAction(actionName);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return WidgetHelper.getInstance().createPendingIntent(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected void hideProgress(RemoteViews views, AppWidgetManager appWidgetManager, int widgetId) {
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

    @Override
    protected void setWidgetFromFallbackData(RemoteViews views, Context context) {
        fallbackData = getFallbackData();
        appWidgetManager = AppWidgetManager.getInstance(context);

        views.setTextViewText(R.id.widgetTitle, getTitle());
        views.setTextViewText(R.id.refreshTime, getFallbackDataField("refreshDate"));
        // No device is loaded on this path, so a fixed roller drawable is shown instead of the
        // state-dependent icon.
        views.setImageViewBitmap(R.id.widgetImage, BitmapUtils.toBitmap(context.getResources().getDrawable(R.drawable.roleta50)));
        views.setViewVisibility(R.id.deadOverlay, isActive() ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.widgetProgress, View.INVISIBLE);

        setButtonActions(views, context);
        appWidgetManager.updateAppWidget(widgetId, views);
    }
}
