/*
 * Carries out the room widget's button actions. The widget is first loaded by its id. REFRESH
 * redraws it; each light or roller action shows progress, reloads the room's devices so the
 * controller holds current port lists, and then sends the command through RoomWidgetController.
 * Command results come back through createCallback, which redraws the widget on success or shows
 * the failure.
 */
package com.ralmefen.backend.widgets.room;

import android.view.View;
import android.widget.RemoteViews;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.ActionCallback;
import com.ralmefen.backend.widgets.device_widgets.DeviceWidgetService;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

public class RoomWidgetActionService extends DeviceWidgetService {

    public RoomWidgetActionService() {
        super("RoomWidgetActionService");
    }

    @Override
    protected void executeAction(int widgetId, String action) {
        // A widget missing from storage is treated as removed: the user is told and the widget is
        // drawn dead.
        RoomWidget widget = WidgetHelper.getInstance().loadWidget(widgetId, RoomWidget.class);
        RemoteViews views = new WidgetHelper().createRemoteViews(getPackageName(), WidgetType.ROOM);
        if (isWidgetNull(widget)) {
            notifier.showLongResourceToast(R.string.app_widget_removed).show();
            updateDeadWidget(widgetId);
            return;
        }
        // These strings match the ones RoomWidget.bindActions puts on its button intents. The
        // commands passed on are turnOff and turnOn for lights, and open and close for rollers.
        if ("REFRESH".equals(action)) {
            updateWidget(widget, widgetId);
            postActionOnMainThread(DeviceWidgetService.WidgetAction.REFRESH, widget);
        } else if ("TURN_OFF_LIGHTS".equals(action)) {
            turnLights(widget, "turnOff", views);
        } else if ("TURN_ON_LIGHTS".equals(action)) {
            turnLights(widget, "turnOn", views);
        } else if ("OPEN_ROLLERS".equals(action)) {
            moveRollers(widget, "open", views);
        } else if ("CLOSE_ROLLERS".equals(action)) {
            moveRollers(widget, "close", views);
        } else {
            BaseApplication.logCustom("WIDGET", "Service action is not defined, widgetId: " + widgetId);
        }
    }

    private void turnLights(final RoomWidget widget, final String action, final RemoteViews views) {
        // Progress is shown before the device reload starts. A successful command clears it when
        // the widget is redrawn.
        showProgress(widget, views);
        widget.setLocalAccessIfWifiConnected(this);
        // The devices are reloaded first because countDevices is what fills RoomWidgetController's
        // port lists. Without it, the controller may hold no list for the room.
        loadDevices(widget, new ActionCallback() {
            @Override
            public void onDone() {
                // turnLightsOn sends whatever action it is given, so this call serves both turnOn
                // and turnOff.
                RoomWidgetController.getInstance().turnLightsOn(widget, action, createCallback(widget, views));
            }

            @Override
            public void onError(ApiException e) {
                showFailure(e, views, widget.getWidgetId());
            }
        });
    }

    private void moveRollers(final RoomWidget widget, final String action, final RemoteViews views) {
        showProgress(widget, views);
        widget.setLocalAccessIfWifiConnected(this);
        loadDevices(widget, new ActionCallback() {
            @Override
            public void onDone() {
                RoomWidgetController.getInstance().moveRollers(widget, action, createCallback(widget, views));
            }

            @Override
            public void onError(ApiException e) {
                showFailure(e, views, widget.getWidgetId());
            }
        });
    }


    private void showProgress(RoomWidget widget, RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.widgetProgress, View.VISIBLE);
        // Uses the appWidgetManager inherited from DeviceWidgetService, so the progress shows at
        // once.
        appWidgetManager.updateAppWidget(widget.getWidgetId(), remoteViews);
    }

    private void loadDevices(final RoomWidget widget, final ActionCallback actionCallback) {
        widget.loadDevices(actionCallback);
    }


    /**
     * The returned callback is invoked once per device command, so a room with three lights can
     * trigger up to three redraws or failure messages.
     */
    private ResponseCallback<String, ApiException> createCallback(final RoomWidget widget, final RemoteViews views) {
        return new ResponseCallback<String, ApiException>() {
            @Override
            public void onFailure(ApiException result) {
                handleFailure(result);
            }

            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            private void handleSuccess(String result) {
                // The whole widget is redrawn, which reloads the devices so the counts reflect the
                // new values.
                updateWidget(widget, widget.getWidgetId());
            }

            public void handleFailure(ApiException result) {
                showFailure(result, views, widget.getWidgetId());
            }
        };
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.ROOM;
    }

}
