/*
 * Runs the commands behind a roller widget's buttons. executeAction loads the stored RollerWidget
 * for the id and treats a missing one as removed. A refresh action or no action leads to a plain
 * reload, and button actions go through handleButtonAction. Open, close and stop send a fixed
 * value at once, while lower and rise first fetch the device and step its current value by ten.
 * Each of the five button commands shows the progress indicator first and ends in updateWidget on
 * success or showFailure on error.
 */
package com.ralmefen.backend.widgets.device_widgets.roller;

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

public class WidgetRollerActionService extends DeviceWidgetService {
    public WidgetRollerActionService() {
        super("WidgetSensorActionService");
    }

    @Override
    protected void executeAction(int widgetIdHelper, String action) {
        RollerWidget nullableWidget = WidgetHelper.getInstance().loadWidget(widgetIdHelper, RollerWidget.class);
        // A widget that can no longer be loaded is treated as deleted: the user is told, and the
        // home-screen instance is drawn as dead.
        if (isWidgetNull(nullableWidget)) {
            notifier.showLongResourceToast(R.string.app_widget_removed).show();
            updateDeadWidget(widgetIdHelper);
            return;
        }

        RollerWidget mWidget = nullableWidget;

        // A null action, as from an intent without one, is handled like the refresh button.
        if (action == null || action.equals(RollerWidget.REFRESH)) {
            updateWidget(mWidget, widgetIdHelper);
            postActionOnMainThread(WidgetAction.REFRESH, mWidget);
        } else {
            handleButtonAction(mWidget, widgetIdHelper, action);
        }


    }

    private void handleButtonAction(final RollerWidget widget, final int widgetIdHelper, String action) {
        logAnalytics(widget.getHcSystemKey());

        // A fresh RemoteViews is pushed with the progress indicator visible, so the tap shows
        // feedback while the network call runs.
        final RemoteViews views = createRemoteViews();
        views.setViewVisibility(R.id.widgetProgress, View.VISIBLE);
        appWidgetManager.updateAppWidget(widgetIdHelper, views);

        // Done before the switch, so every command path below starts after the access mode is set.
        widget.setLocalAccessIfWifiConnected(this);

        // Up sends 0 with OPEN, down sends 100 with CLOSE and pause sends 0 with STOP; lower and
        // rise compute their value from the device. Any other action string matches no case and
        // sends nothing.
        switch (action) {
            case RollerWidget.UP_BUTTON_CLICKED:
                sendRollerCommand(views, widget, widgetIdHelper, 0, WidgetAction.OPEN);
                break;
            case RollerWidget.DOWN_BUTTON_CLICKED:
                sendRollerCommand(views, widget, widgetIdHelper, 100, WidgetAction.CLOSE);
                break;
            case RollerWidget.LOWER_BUTTON_CLICKED:
                lowerRoller(views, widget, widgetIdHelper);
                break;
            case RollerWidget.RISE_BUTTON_CLICKED:
                riseRoller(views, widget, widgetIdHelper);
                break;
            case RollerWidget.PAUSE_BUTTON_CLICKED:
                sendRollerCommand(views, widget, widgetIdHelper, 0, WidgetAction.STOP);
                break;
        }
    }

    private void logAnalytics(String hcSystemKey) {
        AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.UNSPECIFIC_DEVICE_CONTROL,
                CommandSource.FROM_WIDGET, "", hcSystemKey);
        AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.SPECIFIC_DEVICE_CONTROL,
                DeviceType.ROLLER, DeviceType.fromWidget, hcSystemKey);
    }

    private void sendRollerCommand(final RemoteViews views, final RollerWidget widget, final int widgetIdHelper,
                                   int newValue, final WidgetAction action) {
        // Posted before the request is sent, so it runs whether or not the command later succeeds.
        postActionOnMainThread(action, widget);

        // The value is sent as a string, e.g. 100 becomes "100". The central is looked up by the
        // widget's key on each call.
        HcCommunicationManager.getInstance().execute(new ItemsRequest(widget.getDeviceId(),
                        getActionName(action), newValue + ""),
                ConnectionManager.getInstance().getHcSystem(widget.getHcSystemKey()), new ResponseCallback() {
                    @Override
                    public void onFailure(Object errorPayload) {
                        // The callback assumes an ApiException on failure and a String on success;
                        // any other payload type would throw ClassCastException in these casts.
                        handleError((ApiException) errorPayload);
                    }

                    @Override
                    public void onSuccess(Object payload) {
                        handleSuccess((String) payload);
                    }

                    public void handleSuccess(String payload) {
                        // On success the widget is reloaded so it shows the device's new state.
                        updateWidget(widget, widgetIdHelper);
                    }

                    public void handleError(ApiException apiException) {
                        AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.WIDGET,
                                ProgramActionEvent.RUN_ERROR, apiException.getErrorMessage(), widget.getHcSystemKey());
                        showFailure(apiException, views, widgetIdHelper);
                    }
                }
        );
    }

    private void lowerRoller(final RemoteViews views, final RollerWidget widget, final int widgetIdHelper) {
        fetchDevice(widget.getDeviceId(), widget.getHcSystemKey(), new DeviceCallback() {
            @Override
            public void onDeviceLoaded(Device device) {
                // Steps ten down from the current value, e.g. 40 gives 30; clampPercent runs on
                // the result before it is sent.
                int newValue = (device.getValueAsInt() - 10);
                newValue = clampPercent(newValue);
                sendRollerCommand(views, widget, widgetIdHelper, newValue, WidgetAction.LOWER);
            }

            @Override
            public void onDeviceError(ApiException exception) {
                // A failed fetch sends no command; it is logged and shown the same way as a failed
                // command.
                AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.WIDGET,
                        ProgramActionEvent.RUN_ERROR, exception.getErrorMessage(), widget.getHcSystemKey());
                showFailure(exception, views, widgetIdHelper);
            }
        });
    }

    private void riseRoller(final RemoteViews views, final RollerWidget widget, final int widgetIdHelper) {
        fetchDevice(widget.getDeviceId(), widget.getHcSystemKey(), new DeviceCallback() {
            @Override
            public void onDeviceLoaded(Device device) {
                // Steps ten up, e.g. 40 gives 50, then applies clampPercent as in lowerRoller.
                int newValue = (device.getValueAsInt() + 10);
                newValue = clampPercent(newValue);
                sendRollerCommand(views, widget, widgetIdHelper, newValue, WidgetAction.RISE);
            }

            @Override
            public void onDeviceError(ApiException exception) {
                AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.WIDGET,
                        ProgramActionEvent.RUN_ERROR, exception.getErrorMessage(), widget.getHcSystemKey());
                showFailure(exception, views, widgetIdHelper);
            }
        });
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.ROLLER;
    }
}
