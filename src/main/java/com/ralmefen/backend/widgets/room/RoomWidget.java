/*
 * Renders a home-screen room widget showing the room name and icon, the temperature, and how many
 * lights are on and roller shutters are open. An update first fetches the full device list, then
 * the room itself, then counts the room's visible live devices and draws the views. Each
 * successful draw also stores the shown values as fallback data. When a request fails, the stored
 * fallback values are shown under the dead overlay; an unauthorized error instead marks the widget
 * inactive and draws its current data with the overlay. The light and roller ports gathered while
 * counting are handed to RoomWidgetController for the buttons, which fire RoomWidgetActionService
 * intents.
 */
package com.ralmefen.backend.widgets.room;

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
import com.ralmefen.backend.icons.download.RoomIcon;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.widgets.BaseWidget;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.ActionCallback;
import com.ralmefen.backend.widgets.ToastMessenger;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.UnauthorizedException;
import com.ralmefen.dispatch.actions.DeviceIdAction;
import com.ralmefen.dispatch.actions.ModelListRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RoomWidget extends BaseWidget {

    /**
     * Refreshed by loadRoom on every successful load. It is transient, so Java serialization skips
     * it and it may be null, which renderViews checks; roomId is what identifies the room between
     * updates.
     */
    private transient Room room;

    private int roomId;

    /**
     * Port of the room's default device, taken from the fetched room before counting. A value of 0
     * means no temperature is shown.
     */
    private int temperatureDeviceId = 0;
    /**
     * Rebuilt from zero by countDevices on each load. The on and open counts drive both the state
     * texts and the icons.
     */
    private int lightCount = 0;
    private int rollerCount = 0;
    private int lightsOnCount = 0;
    private int rollersOpenCount = 0;

    /**
     * Subtitle of the device whose port equals temperatureDeviceId. It is not reset between loads,
     * so it keeps the last value found.
     */
    private String temperature;
    private String hcSerial = "";

    /**
     * The title starts as the room name given here and is replaced by the fetched room's name in
     * loadRoom.
     */
    public RoomWidget(Room room, String hcSystemKey, String hcSerial, int widgetId) {
        super(room.getName(), WidgetType.ROOM, "rooms_icon2_80", widgetId, hcSystemKey);
        this.room = room;
        this.roomId = room.getId();
        this.hcSerial = hcSerial;
    }

    @Override
    public void update(final RemoteViews remoteViews, final Context context, final boolean refreshAsync) {
        this.appWidgetManager = AppWidgetManager.getInstance(context);
        setLocalAccessIfWifiConnected(context);
        // A roomId of 0 skips the network entirely and shows the saved fallback values.
        if (roomId == 0) {
            showFallback(remoteViews, context, refreshAsync);
            return;
        }
        renderWithDevices(remoteViews, context, refreshAsync);
    }

    private void renderWithDevices(final RemoteViews remoteViews, Context context, final boolean refreshAsync) {
        loadDevices(new ActionCallback() {
            @Override
            public void onDone() {
                renderViews(remoteViews, context);
            }

            @Override
            public void onError(ApiException e) {
                // An unauthorized error marks the widget inactive, so renderViews draws the dead
                // overlay over whatever data the widget holds. Any other error falls back to the
                // saved values.
                if (e instanceof UnauthorizedException) {
                    setActive(false);
                    renderViews(remoteViews, context);
                } else {
                    showFallback(remoteViews, context, refreshAsync);
                }
            }
        });
    }

    public void showFallback(final RemoteViews remoteViews, final Context context, final boolean refreshAsync) {
        this.appWidgetManager = AppWidgetManager.getInstance(context);
        hideProgress(remoteViews, appWidgetManager, widgetId);
        // Only a call with refreshAsync true gets a failure toast. The provider and configuration
        // paths pass false, so their failures show no toast.
        if (refreshAsync) {
            ToastMessenger toastMessenger = new ToastMessenger(context);
            toastMessenger.showLongResourceToast(R.string.widget_action_fail).show();
        }
        setWidgetFromFallbackData(remoteViews, context);
    }

    /**
     * First of two chained requests: the device list is fetched, then loadRoom fetches the room
     * using it. actionCallback gets onDone only after both succeed, and onError from whichever
     * request fails.
     */
    public void loadDevices(final ActionCallback actionCallback) {
        HcSystem hcsystem = ConnectionManager.getInstance().getHcSystem(getHcSystemKey());
        HcCommunicationManager.getInstance().execute(new ModelListRequest(), hcsystem, new ResponseCallback<List<Device>, ApiException>() {
            @Override
            public void onFailure(ApiException result) {
                handleFailure(result);
            }

            @Override
            public void onSuccess(List<Device> result) {
                handleDevices(result);
            }

            private void handleDevices(List<Device> devices) {
                loadRoom(devices, actionCallback);
            }

            public void handleFailure(ApiException result) {
                BaseApplication.logCustom("widget device onFailure", result.toString());
                actionCallback.onError(result);
            }
        });
    }

    @Override
    protected void setWidgetFromFallbackData(final RemoteViews remoteViews, final Context context) {
        // Null means renderViews has never saved anything. In that case only the overlay and
        // buttons are set, and the texts stay as the layout defines them.
        fallbackData = getFallbackData();
        if (fallbackData == null) {
            showDeadOverlay(remoteViews);
            bindActions(remoteViews, context);
            return;
        }
        remoteViews.setTextViewText(R.id.roomName, fallbackData.get("ROOM_NAME"));
        remoteViews.setTextViewText(R.id.refreshTime, fallbackData.get("refreshDate"));
        remoteViews.setTextViewText(R.id.temperatureValue, fallbackData.get("TEMPERATURE"));
        remoteViews.setTextViewText(R.id.lightState, fallbackData.get("LIGHT_STATE"));
        remoteViews.setTextViewText(R.id.rollerState, fallbackData.get("ROLLER_STATE"));
        // The icons were stored as drawable resource ids converted with String.valueOf in
        // renderViews, so Integer.parseInt turns them back into ids.
        remoteViews.setImageViewResource(R.id.lightImage, Integer.parseInt(fallbackData.get("LIGHTS_ICON_NAME")));
        remoteViews.setImageViewResource(R.id.rollerImage, Integer.parseInt(fallbackData.get("ROLLER_ICON_NAME")));
        bindActions(remoteViews, context);
        // showDeadOverlay also pushes the views to AppWidgetManager, so it must come after all the
        // setters.
        showDeadOverlay(remoteViews);
    }

    private void loadRoom(final List<Device> devices, final ActionCallback actionCallback) {
        HcSystem hcSystem = ConnectionManager.getInstance().getHcSystem(getHcSystemKey());
        HcCommunicationManager.getInstance().execute(new DeviceIdAction(roomId), hcSystem, new ResponseCallback<Room, ApiException>() {
            @Override
            public void onFailure(ApiException result) {
                handleFailure(result);
            }

            @Override
            public void onSuccess(Room result) {
                handleRoom(result);
            }

            private void handleRoom(Room room) {
                // room must be set, and temperatureDeviceId taken from it, before countDevices
                // runs, because countDevices matches device ports against that id.
                RoomWidget.this.room = room;
                RoomWidget.this.title = RoomWidget.this.room.getName();
                RoomWidget.this.temperatureDeviceId = RoomWidget.this.room.getDefaultDeviceId();
                countDevices(devices);
                actionCallback.onDone();
            }

            public void handleFailure(ApiException result) {
                actionCallback.onError(result);
            }
        });
    }

    /**
     * These action strings must match the ones RoomWidgetActionService.executeAction compares
     * against. Each intent carries this widget's id.
     */
    private void bindActions(final RemoteViews remoteViews, final Context context) {
        remoteViews.setOnClickPendingIntent(R.id.refreshButton, createActionIntent(context, "REFRESH"));
        remoteViews.setOnClickPendingIntent(R.id.turnOnLightButton, createActionIntent(context, "TURN_ON_LIGHTS"));
        remoteViews.setOnClickPendingIntent(R.id.turnOffLightButton, createActionIntent(context, "TURN_OFF_LIGHTS"));
        remoteViews.setOnClickPendingIntent(R.id.openRollerButton, createActionIntent(context, "OPEN_ROLLERS"));
        remoteViews.setOnClickPendingIntent(R.id.closeRollerButton, createActionIntent(context, "CLOSE_ROLLERS"));
    }

    private void countDevices(List<Device> devices) {
        // Counters are cleared first because the same widget object is counted again on every
        // refresh. temperatureDeviceId and temperature are not cleared here.
        resetCounts();
        List<Integer> lightDeviceIds = new ArrayList<>();
        List<Integer> rollerDeviceIds = new ArrayList<>();
        // only visible, live devices of this room; the room's default device supplies the temperature
        for (Device device : devices) {
            if (device.getRoomId().equals(roomId) && !device.isDead() && device.getVisible()) {
                // Color devices count as lights. For example, three visible live lights in the
                // room with values 0, 40 and 0 give lightCount 3 and lightsOnCount 1, shown as "1
                // / 3 ON".
                if (device.isLight() || device.isColorDevice()) {
                    lightCount++;
                    lightDeviceIds.add(device.getPort());
                    if (device.getValueAsInt() != 0) {
                        lightsOnCount++;
                    }
                } else if (device.isRollerShutterDevice()) {
                    rollerCount++;
                    rollerDeviceIds.add(device.getPort());
                    if (device.getValueAsInt() != 0) {
                        rollersOpenCount++;
                    }
                } else if (device.getPort().equals(temperatureDeviceId)) {
                    temperature = device.getSubtitle();
                }
            }
        }

        // The controller stores these lists by room id alone and replaces any earlier lists for
        // that id. They are the targets of the light and roller buttons.
        RoomWidgetController.getInstance().setLightDeviceIds(lightDeviceIds, roomId);
        RoomWidgetController.getInstance().setRollerDeviceIds(rollerDeviceIds, roomId);
    }

    private void renderViews(RemoteViews remoteViews, Context context) {
        // The refresh time is set even when room is null.
        remoteViews.setTextViewText(R.id.refreshTime, getRefreshTime());

        if (room != null) {

            remoteViews.setTextViewText(R.id.roomName, room.getName());
            // Each shown value is mirrored into fallback data under the key that
            // setWidgetFromFallbackData reads back.
            setFallbackDataField("ROOM_NAME", room.getName());
            remoteViews.setImageViewBitmap(R.id.roomImage,
                    RoomIcon.loadRoomBitmap(room.getNote(), context, hcSerial));
            remoteViews.setImageViewResource(R.id.lightImage, getLightIcon());
            setFallbackDataField("LIGHTS_ICON_NAME", String.valueOf(getLightIcon()));
            remoteViews.setImageViewResource(R.id.rollerImage, getRollerIcon());
            setFallbackDataField("ROLLER_ICON_NAME", String.valueOf(getRollerIcon()));
            remoteViews.setTextViewText(R.id.lightState, getLightStateText());
            setFallbackDataField("LIGHT_STATE", getLightStateText());
            remoteViews.setTextViewText(R.id.rollerState, getRollerStateText());
            setFallbackDataField("ROLLER_STATE", getRollerStateText());

            // With temperatureDeviceId 0, the temperature view is made invisible and the
            // TEMPERATURE fallback entry is left unchanged.
            if (temperatureDeviceId != 0) {
                remoteViews.setTextViewText(R.id.temperatureValue, temperature);
                setFallbackDataField("TEMPERATURE", temperature);
                remoteViews.setViewVisibility(R.id.temperatureValue, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.temperatureValue, View.INVISIBLE);
            }

            // Fallback data is saved only when room is known, so a render with a null room keeps
            // the previously saved values.
            saveFallbackData();
        }
        bindActions(remoteViews, context);
        // The overlay is shown only while the widget is inactive. The progress bar is hidden, and
        // the views are pushed once at the end.
        remoteViews.setViewVisibility(R.id.deadOverlay, isActive() ? View.GONE : View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widgetProgress, View.INVISIBLE);
        appWidgetManager.updateAppWidget(widgetId, remoteViews);

    }

    private PendingIntent createActionIntent(Context context, String action) {
        Intent intent = new Intent(context, RoomWidgetActionService.class);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The five intents differ by action string, which PendingIntent matching takes into
        // account, so they do not replace each other. FLAG_UPDATE_CURRENT refreshes the extras of
        // an existing match.
        return WidgetHelper.getInstance().createPendingIntent(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void resetCounts() {
        lightCount = 0;
        rollerCount = 0;
        lightsOnCount = 0;
        rollersOpenCount = 0;
    }

    public String getRefreshTime() {
        return WidgetHelper.getInstance().formatDate(new Date());
    }

    private int getLightIcon() {
        // Any light that is on selects light100, otherwise light0. getRollerIcon applies the same
        // rule with roleta50 and roleta0.
        return lightsOnCount > 0 ? R.drawable.light100 : R.drawable.light0;
    }

    private int getRollerIcon() {
        return rollersOpenCount > 0 ? R.drawable.roleta50 : R.drawable.roleta0;
    }

    private String getLightStateText() {
        // For example, 2 of 5 lights on gives "2 / 5 ON". The roller text follows the same pattern
        // with OPEN.
        return lightsOnCount + " / " + lightCount + " ON";
    }

    private String getRollerStateText() {
        return rollersOpenCount + " / " + rollerCount + " OPEN";
    }

    @Override
    public String getIconName() {
        return this.iconName;
    }

    public int getRoomId() {
        return roomId;
    }

    private void showDeadOverlay(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.deadOverlay, isActive() ? View.GONE : View.VISIBLE);
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }
}
