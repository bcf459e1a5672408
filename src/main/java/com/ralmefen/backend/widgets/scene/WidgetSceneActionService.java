/*
 * Runs the saved scene when a scene widget is tapped. Each incoming intent carries the app widget
 * id, and the service loads that widget's saved SceneWidget and checks rodo acceptance. It then
 * redraws the widget with a progress spinner and sends a RunSceneAction to the widget's
 * controller. In the response callback it toasts the outcome and hides the spinner. A missing
 * widget or refused acceptance only produces a toast.
 */
package com.ralmefen.backend.widgets.scene;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import com.ralmefen.backend.R;
import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.ControlSourceEvent;
import com.ralmefen.backend.helpers.analytics.event.names.ProgramActionEvent;
import com.ralmefen.backend.widgets.ToastMessenger;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.commons.HashUtils;
import com.ralmefen.dispatch.actions.RunSceneAction;
import com.ralmefen.dispatch.results.PlaceholderResult;

public class WidgetSceneActionService extends IntentService {

    private ToastMessenger toaster;

    public WidgetSceneActionService() {
        super("WidgetSceneActionService");
        toaster = new ToastMessenger(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        WidgetHelper.getInstance().startForegroundNotification(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            // A missing extra yields INVALID_APPWIDGET_ID, which is passed to the widget lookup
            // unchanged.
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            runSceneWidget(widgetId);
        }
    }

    private void runSceneWidget(int widgetId) {
        SceneWidget widget = WidgetHelper.getInstance().loadWidget(widgetId, SceneWidget.class);
        // A null from loadWidget is reported as a removed widget, and nothing is sent.
        if (isMissing(widget)) {
            showMessage(R.string.app_widget_removed);
        } else {

            if (!ServiceLocator.getInstance().getRodoManager().isWidgetRodoAccepted()) {
                showMessage(R.string.rodo_widget_fail_text);
            } else {
                runScene(widget, widgetId);
            }
        }
    }

    protected void showMessage(final int messageId) {
        // onHandleIntent runs on the IntentService worker thread, so toasts are posted to the main
        // looper.
        new Handler(Looper.getMainLooper()).post(() -> showToast(messageId));
    }

    private void showToast(final int messageId) {
        toaster.showLongResourceToast(messageId).show();
    }

    private void runScene(final SceneWidget widget, int widgetId1) {
        // The run is tracked as coming from a widget before anything is sent.
        AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.RUN_SCENE, ControlSourceEvent.WIDGET, "", widget.getHcSystemKey());

        final int widgetId = widgetId1;
        // Get the layout for the App Widget and attach an on-click listener.
        final RemoteViews views = new WidgetHelper().createRemoteViews(getPackageName(), WidgetType.SCENE);

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

        // Create an Intent to refresh widget
        WidgetHelper.getInstance().setWidgetClickIntent(this, widgetId, views, WidgetSceneActionService.class);

        widget.setLocalAccessIfWifiConnected(this);
        // update pushes the views with the spinner hidden; the spinner is turned on only
        // afterwards, and the second push below is what makes it appear.
        widget.update(views, this,true);

        views.setViewVisibility(R.id.widgetProgress, View.VISIBLE);

        appWidgetManager.updateAppWidget(widgetId, views);

        // The action is formed from the scene id, "start" and an empty string, and the controller
        // is looked up again from the widget's saved key.
        HcCommunicationManager.getInstance().execute(new RunSceneAction(widget.getSceneId(), "start", ""), ConnectionManager.getInstance().getHcSystem(widget.getHcSystemKey()), new ResponseCallback<PlaceholderResult, ApiException>() {

            @Override
            public void onSuccess(PlaceholderResult placeholderResult) {
                handleSuccess(placeholderResult);
            }

            @Override
            public void onFailure(ApiException e) {
                handleFailure(e);
            }

            public void handleSuccess(PlaceholderResult placeholderResult) {
                toaster.showLongToast(getString(R.string.running_scene, widget.getTitle())).show();

                // Both outcomes end in finishUpdate, which hides the spinner and pushes the same
                // views, so the widget does not stay in the loading state once a response arrives.
                finishUpdate(views, appWidgetManager, widgetId);
            }

            public void handleFailure(ApiException e) {
                toaster.showLongResourceToast(R.string.starting_scene_failed).show();

                AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.RUN_SCENE, ControlSourceEvent.ERROR, e.getErrorMessage(), widget.getHcSystemKey());

                finishUpdate(views, appWidgetManager, widgetId);
            }
        });

        AnalyticsManager.getInstance().initTracker(AnalyticsManager.DeviceType.PHONE, this);
        // If hashing the title throws, the click is still tracked, with an empty label.
        try {
            AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.WIDGET,
                    ProgramActionEvent.CLICK, HashUtils.hash(widget.getTitle()), widget.getHcSystemKey());
        }catch (Exception e){
            AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.WIDGET,
                    ProgramActionEvent.CLICK, "", widget.getHcSystemKey());
        }
    }

    /**
     * Reuses the RemoteViews built in runScene, so the icon, title and click intent stay as they
     * were set there.
     */
    protected void finishUpdate(RemoteViews views, AppWidgetManager appWidgetManager, int widgetId) {
        views.setViewVisibility(R.id.widgetProgress, View.INVISIBLE);
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(widgetId, views);
    }

    private boolean isMissing(SceneWidget widget) {
        return widget == null;
    }
}
