/*
 * Handles taps on dimmer widget buttons in a background service. It loads the saved widget by id
 * and marks the widget dead if it no longer exists. A refresh, or a missing action, only redraws
 * the widget. A button press shows the progress spinner and then sends a level command. Brighten
 * and dim first fetch the device and step its value by 10, while on and off send 100 and 0
 * directly. After a successful command updateWidget redraws the widget; a failure is tracked and
 * shown through showFailure.
 */
package com.ralmefen.backend.widgets.device_widgets.dimmable;

import android.view.View;
import android.widget.RemoteViews;

import com.ralmefen.backend.R;
import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.CommandSource;
import com.ralmefen.backend.helpers.analytics.event.names.DeviceType;
import com.ralmefen.backend.helpers.analytics.event.names.ProgramActionEvent;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.DeviceCallback;
import com.ralmefen.backend.widgets.device_widgets.DeviceWidgetService;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ItemsRequest;

public class WidgetDimmableActionService extends DeviceWidgetService {

    public WidgetDimmableActionService() {
        super("WidgetSensorActionService");
    }

    @Override
    protected void executeAction(final int widgetId, final String action) {

        final DimmableWidget widget = WidgetHelper.getInstance().loadWidget(widgetId, DimmableWidget.class);

        // The widget may have been removed while its buttons stayed on screen; its view is
        // switched to the dead state.
        if (isWidgetNull(widget)) {
            notifier.showLongResourceToast(R.string.app_widget_removed).show();
            updateDeadWidget(widgetId);
            return;
        }

        // A null action is treated like the refresh button.
        if (action == null || action.equals(DimmableWidget.REFRESH)) {
            updateWidget(widget, widgetId);
            postActionOnMainThread(WidgetAction.REFRESH, widget);
            return;
        }

        applyButtonAction(widget, widgetId, action);
    }

    /**
     * Two analytics events are logged for every button action, before the command is sent.
     */
    private void applyButtonAction(final DimmableWidget widget, final int widgetId, String action) {

        logDeviceControl(widget.getHcSystemKey());

        // A fresh RemoteViews showing the spinner is pushed at once, so the user sees progress
        // before any network reply.
        final RemoteViews views = new WidgetHelper().createRemoteViews(getPackageName(), WidgetType.DIMMABLE);
        views.setViewVisibility(R.id.widgetProgress, View.VISIBLE);
        appWidgetManager.updateAppWidget(widgetId, views);

        // Chooses local or remote access for this command based on the current Wi-Fi state.
        widget.setLocalAccessIfWifiConnected(this);

        // An action matching none of the four cases sends no command.
        switch (action) {
            case DimmableWidget.DOWN_BUTTON_CLICKED:
                dimDevice(views, widget, widgetId);
                break;
            case DimmableWidget.UP_BUTTON_CLICKED:
                brightenDevice(views, widget, widgetId);
                break;
            case DimmableWidget.TURN_ON_BUTTON_CLICKED:
                // On and off skip the fetch and send the end levels directly.
                sendLevelCommand(views, widget, widgetId, 100, WidgetAction.TURN_ON);
                break;
            case DimmableWidget.TURN_OFF_BUTTON_CLICKED:
                sendLevelCommand(views, widget, widgetId, 0, WidgetAction.TURN_OFF);
                break;
        }

    }

    private void logDeviceControl(String hcSystemKey) {
        AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.UNSPECIFIC_DEVICE_CONTROL, CommandSource.FROM_WIDGET, "", hcSystemKey);
        AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.SPECIFIC_DEVICE_CONTROL, DeviceType.DIMMABLE, DeviceType.fromWidget, hcSystemKey);

    }

    /**
     * Reads the device's current value, then sends that value plus 10 through clampPercent. For
     * example, 40 becomes 50.
     */
    private void brightenDevice(final RemoteViews views, final DimmableWidget widget, final int widgetId) {
        fetchDevice(widget.getDeviceId(), widget.getHcSystemKey(), new DeviceCallback() {
            @Override
            public void onDeviceLoaded(Device device) {
                int newValue = clampPercent(device.getValueAsInt() + 10);
                sendLevelCommand(views, widget, widgetId, newValue, WidgetAction.BRIGHTEN);
            }

            @Override
            public void onDeviceError(ApiException error) {
                AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.WIDGET, ProgramActionEvent.RUN_ERROR, error.getErrorMessage(), widget.getHcSystemKey());
                showFailure(error, views, widgetId);
            }
        });
    }

    /**
     * Same as brightenDevice but steps down by 10, so 40 becomes 30.
     */
    private void dimDevice(final RemoteViews views, final DimmableWidget widget, final int widgetId) {
        fetchDevice(widget.getDeviceId(), widget.getHcSystemKey(), new DeviceCallback() {
            @Override
            public void onDeviceLoaded(Device device) {
                int newValue = clampPercent(device.getValueAsInt() - 10);
                sendLevelCommand(views, widget, widgetId, newValue, WidgetAction.DIMM);
            }

            @Override
            public void onDeviceError(ApiException error) {
                AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.WIDGET, ProgramActionEvent.RUN_ERROR, error.getErrorMessage(), widget.getHcSystemKey());
                showFailure(error, views, widgetId);
            }
        });
    }

    private void sendLevelCommand(final RemoteViews views, final DimmableWidget widget, final int widgetId, final int level, WidgetAction widgetAction) {
        // The action is posted before the request result is known, so it is posted even if the
        // command then fails.
        postActionOnMainThread(widgetAction, widget);

        // The level travels as a string next to the device id and the action name that
        // getActionName maps from the WidgetAction.
        ItemsRequest action = new ItemsRequest(widget.getDeviceId(), getActionName(widgetAction), String.valueOf(level));
        // The system is looked up by the key stored in the widget, so the command goes to the
        // controller chosen during configuration.
        HcCommunicationManager.getInstance().execute(action, ConnectionManager.getInstance().getHcSystem(widget.getHcSystemKey()), new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String s) {
                // Reloads the widget so it shows the new level and hides the spinner.
                updateWidget(widget, widgetId);
            }

            @Override
            public void onFailure(ApiException error) {
                AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.WIDGET, ProgramActionEvent.RUN_ERROR, error.getErrorMessage(), widget.getHcSystemKey());
                showFailure(error, views, widgetId);
            }
        });
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.DIMMABLE;
    }
}
