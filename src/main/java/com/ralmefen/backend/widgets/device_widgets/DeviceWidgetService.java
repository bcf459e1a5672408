/*
 * Base IntentService that carries out widget button actions. onHandleIntent reads the widget ID
 * and action from the intent and, if the widget rodo check passes, hands them to the subclass's
 * executeAction; otherwise it posts a refusal toast. Subclasses use fetchDevice to read a device's
 * value and postActionOnMainThread for result toasts. showFailure, hideProgress and
 * updateDeadWidget redraw the widget, and scheduleUpdate or scheduleRetry refresh it later on the
 * handler. getActionName turns a WidgetAction into a command name, and clampPercent bounds
 * percentage values.
 */
package com.ralmefen.backend.widgets.device_widgets;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import com.ralmefen.backend.R;
import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.widgets.BaseWidget;
import com.ralmefen.backend.widgets.ToastMessenger;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.NotFoundException;
import com.ralmefen.dispatch.actions.ValueRequest;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeviceWidgetService extends IntentService {

    /**
     * Set at the start of each onHandleIntent; showFailure depends on it, so it is null until an
     * intent arrives.
     */
    protected AppWidgetManager appWidgetManager;
    protected ToastMessenger notifier;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the service;
     * scheduled updates run there, not on the intent worker thread.
     */
    private Handler handler;

    public DeviceWidgetService(String name) {
        super(name);
        handler = new Handler();
        notifier = new ToastMessenger(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The foreground notification starts once per service creation, before any intent is
        // handled.
        WidgetHelper.getInstance().startForegroundNotification(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Fetched before the null check, so the field is set even for a null intent.
        appWidgetManager = AppWidgetManager.getInstance(this);
        if (intent == null) {
            return;
        }
        // A missing extra yields 0, which is AppWidgetManager's invalid widget ID.
        int widgetId = intent.getIntExtra("appWidgetId", 0);
        String action = intent.getAction();
        // The rodo check is made for each intent, so a change in acceptance takes effect on the
        // next action.
        if (ServiceLocator.getInstance().getRodoManager().isWidgetRodoAccepted()) {
            executeAction(widgetId, action);
        } else {
            // The widget is null here; showActionToast reads no widget for this action.
            postActionOnMainThread(WidgetAction.NO_RODO_PERMISSION, null);
        }
    }

    protected abstract void executeAction(int appWidgetId, String action);

    protected void postActionOnMainThread(final WidgetAction action, final BaseWidget widget) {
        // Toasts must be shown from the main thread while onHandleIntent runs on a worker thread,
        // so a main-looper Handler is made for each call.
        new Handler(Looper.getMainLooper()).post(() -> showActionToast(action, widget));
    }

    /**
     * Only NO_PERMISSION, ACTION_FAILED and NO_RODO_PERMISSION work with a null widget; every
     * other case calls widget.getTitle(). REFRESH and NO_RODO_PERMISSION use short toasts, the
     * rest long ones.
     */
    private void showActionToast(WidgetAction eventActionName, BaseWidget widget) {
        switch (eventActionName) {
            case TURN_ON:
                notifier.showLongToast(getString(R.string.widget_turn_on_device, widget.getTitle())).show();
                break;
            case TURN_OFF:
                notifier.showLongToast(getString(R.string.widget_turn_off_device, widget.getTitle())).show();
                break;
            case LOWER_TEMPERATURE:
                notifier.showLongToast(getString(R.string.widget_device_lowering_temperature, widget.getTitle())).show();
                break;
            case RISE_TEMPERATURE:
                notifier.showLongToast(getString(R.string.widget_device_rising_temperature, widget.getTitle())).show();
                break;
            case SHORTEN_TIME:
                notifier.showLongToast(getString(R.string.widget_device_shortening_time, widget.getTitle())).show();
                break;
            case LENGTHEN_TIME:
                notifier.showLongToast(getString(R.string.widget_device_lengthening_time, widget.getTitle())).show();
                break;
            case RISE:
                notifier.showLongToast(getString(R.string.widget_device_rising, widget.getTitle())).show();
                break;
            case LOWER:
                notifier.showLongToast(getString(R.string.widget_device_lowering, widget.getTitle())).show();
                break;
            case DIMM:
                notifier.showLongToast(getString(R.string.widget_device_dimming, widget.getTitle())).show();
                break;
            case BRIGHTEN:
                notifier.showLongToast(getString(R.string.widget_device_brightening, widget.getTitle())).show();
                break;
            case OPEN:
                notifier.showLongToast(getString(R.string.widget_device_open, widget.getTitle())).show();
                break;
            case CLOSE:
                notifier.showLongToast(getString(R.string.widget_device_close, widget.getTitle())).show();
                break;
            case STOP:
                notifier.showLongToast(getString(R.string.widget_device_stop, widget.getTitle())).show();
                break;
            case MAX_TEMPERATURE_REACHED:
                notifier.showLongToast(getString(R.string.widget_device_max_temperature_reached, widget.getTitle())).show();
                break;
            case MIN_TEMPERATURE_REACHED:
                notifier.showLongToast(getString(R.string.widget_device_min_temperature_reached, widget.getTitle())).show();
                break;
            case HOLD_TIME_NO_CHANGE:
                notifier.showLongToast(getString(R.string.widget_device_hold_time_no_change, widget.getTitle())).show();
                break;
            case MIN_TIME_REMAINING_REACHED:
                notifier.showLongToast(getString(R.string.widget_device_min_time_remaining_reached, widget.getTitle())).show();
                break;
            case NO_PERMISSION:
                notifier.showLongToast(getString(R.string.add_device_no_permission)).show();
                break;
            case ACTION_FAILED:
                notifier.showLongResourceToast(R.string.widget_action_fail).show();
                break;
            case REFRESH:
                notifier.showShortToast(getString(R.string.widget_device_refresh, widget.getTitle())).show();
                break;
            case NO_RODO_PERMISSION:
                notifier.showShortToast(getString(R.string.rodo_widget_fail_text)).show();
                break;
        }
    }

    /**
     * Posts the failure toast with a null widget and clears the spinner through the
     * appWidgetManager field, so it needs onHandleIntent to have run.
     */
    protected void showFailure(ApiException e, RemoteViews remoteViews, int widgetId) {

        postActionOnMainThread(WidgetAction.ACTION_FAILED, null);
        hideProgress(remoteViews, appWidgetManager, widgetId);
    }

    protected void hideProgress(RemoteViews remoteViews, AppWidgetManager appWidgetManager, int widgetId) {
        // INVISIBLE keeps the spinner's space in the layout, whereas the dead-widget paths use
        // GONE.
        remoteViews.setViewVisibility(R.id.widgetProgress, View.INVISIBLE);
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    protected void updateDeadWidget(int appWidgetId) {
        // Builds fresh views for the subclass's widget type rather than reusing any caller's
        // views.
        RemoteViews views = createRemoteViews();
        views.setViewVisibility(R.id.deadOverlay, View.VISIBLE);
        views.setViewVisibility(R.id.widgetProgress, View.GONE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Uses a new WidgetHelper and getWidgetType, so the layout follows the subclass's type.
     */
    protected RemoteViews createRemoteViews() {
        WidgetHelper helper = new WidgetHelper();
        return helper.createRemoteViews(getPackageName(), getWidgetType());
    }

    protected abstract WidgetType getWidgetType();

    /**
     * Same request and parsing as BaseDeviceWidget.refreshValue, but with no active or device-ID
     * check, no refresh date, no fallback save and no failure log.
     */
    protected void fetchDevice(final int deviceId, String hcSystemKey, final DeviceCallback callback) {
        HcCommunicationManager api = HcCommunicationManager.getInstance();
        ValueRequest request = new ValueRequest(String.valueOf(deviceId));
        api.execute(request, ConnectionManager.getInstance().getHcSystem(hcSystemKey), new ResponseCallback<String, ApiException>() {

            @Override
            public void onSuccess(String result) {
                parseDevice(result);
            }

            @Override
            public void onFailure(ApiException reason) {
                handleFailure(reason);
            }

            public void parseDevice(String result) {

                BaseApplication.logCustom("widget device", result);
                try {
                    JSONObject json = new JSONObject(result);
                    // A JSONException from parsing reaches the callback as a NotFoundException.
                    Device device = Device.fromJson2(json);
                    callback.onDeviceLoaded(device);
                } catch (JSONException e) {
                    BaseApplication.logException(e);
                    callback.onDeviceError(new NotFoundException("error while parsing device"));
                }
            }

            public void handleFailure(ApiException reason) {
                callback.onDeviceError(reason);
            }
        });
    }

    /**
     * The first update runs after 1 s. Later delays are 2^attempt * 2000 ms: 2, 4, 8 and 16 s.
     * That gives updates at 1, 3, 7, 15 and 31 s. The run at attempt 4 stops the chain and
     * resets the counter.
     */
    protected void scheduleRetry(final int widgetId, final BaseWidget widget) {
        // The Runnable reposts itself on the same handler, so the whole chain runs on the
        // handler's looper.
        handler.postDelayed(new Runnable() {
            private int attempt = 0;

            @Override
            public void run() {
                updateWidget(widget, widgetId);
                // Each retry chain keeps its own attempt count.
                // removeCallbacks(this) only drops this chain's own pending post.
                if (attempt == 4) {
                    handler.removeCallbacks(this);
                    attempt = 0;
                } else {
                    handler.postDelayed(this, (long) Math.pow(2, attempt) * 2000);
                    attempt++;
                }
            }
        }, 1000L);
    }

    /**
     * Pushes views with the spinner visible right away, then lets the widget fill and push its own
     * update; the widget must be non-null, and isWidgetNull lets callers check that first.
     */
    protected void updateWidget(BaseWidget widget, int widgetId) {
        WidgetHelper helper = new WidgetHelper();
        RemoteViews views = helper.createRemoteViews(getPackageName(), getWidgetType());
        AppWidgetManager manager = AppWidgetManager.getInstance(DeviceWidgetService.this);
        views.setViewVisibility(R.id.widgetProgress, View.VISIBLE);
        manager.updateAppWidget(widgetId, views);
        // Called before update, so any state it sets is in place for the refresh.
        widget.setLocalAccessIfWifiConnected(DeviceWidgetService.this);
        widget.update(views, DeviceWidgetService.this, true);
    }

    /**
     * A single update after 1 s on the handler's thread, outside any retry chain.
     */
    protected void scheduleUpdate(final int widgetId, final BaseWidget widget) {
        // Shares updateWidget with the retry chain, so it too shows the spinner first.
        handler.postDelayed(() -> performUpdate(widget, widgetId),1000);
    }

    private void performUpdate(BaseWidget widget, int widgetId){
        updateWidget(widget, widgetId);
    }

    /**
     * Maps an action to a command name; paired actions share a name, so LOWER and BRIGHTEN both
     * give setValue and the direction must come from elsewhere.
     */
    protected String getActionName(WidgetAction eventActionName) {
        switch (eventActionName) {
            case TURN_ON:
                return "turnOn";
            case TURN_OFF:
                return "turnOff";
            case LOWER_TEMPERATURE:
            case RISE_TEMPERATURE:
                return "setTargetLevel";
            case SHORTEN_TIME:
            case LENGTHEN_TIME:
                return "setTime";
            case RISE:
            case LOWER:
            case DIMM:
            case BRIGHTEN:
                return "setValue";
            case OPEN:
                return "open";
            case CLOSE:
                return "close";
            case STOP:
                return "stop";
        }
        // REFRESH and the limit-reached, failure and permission actions have no command and give
        // an empty string.
        return "";
    }

    protected boolean isWidgetNull(BaseWidget widget) {
        return widget == null;
    }

    /**
     * Mixes commands for a device with outcomes that only select a toast.
     */
    public enum WidgetAction {
        LOWER,
        RISE,
        DIMM,
        OPEN,
        CLOSE,
        BRIGHTEN,
        REFRESH,
        STOP,
        TURN_ON,
        TURN_OFF,
        LOWER_TEMPERATURE,
        RISE_TEMPERATURE,
        SHORTEN_TIME,
        LENGTHEN_TIME,
        MAX_TEMPERATURE_REACHED,
        MIN_TEMPERATURE_REACHED,
        HOLD_TIME_NO_CHANGE,
        MIN_TIME_REMAINING_REACHED,
        ACTION_FAILED,
        NO_PERMISSION,
        NO_RODO_PERMISSION
    }

    /**
     * Bounds a percentage to 0..100: 130 gives 100, -5 gives 0, and 42 stays 42.
     */
    protected int clampPercent(int newValue) {
        if (newValue > 100)
            newValue = 100;
        else if (newValue < 0)
            newValue = 0;
        return newValue;
    }
}
