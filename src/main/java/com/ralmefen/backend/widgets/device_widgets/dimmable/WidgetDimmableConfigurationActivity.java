/*
 * Configuration screen shown when a dimmer widget is placed. With more than one controller it
 * shows a controller chooser first; otherwise it goes straight to the dimmer list. When a device
 * is picked, it creates and saves a DimmableWidget for this widget id, draws it, and finishes with
 * RESULT_OK.
 */
package com.ralmefen.backend.widgets.device_widgets.dimmable;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.ProgramActionEvent;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.widgets.HcSelectFragment;
import com.ralmefen.backend.widgets.WidgetConfigActivity;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;

public class WidgetDimmableConfigurationActivity extends WidgetConfigActivity {

    private DimmableWidget widget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_configuration_activity);
        // The widget id is read before any fragment is shown, because onDeviceSelected builds the
        // widget with it.
        readWidgetId();
        titleView = (TextView) findViewById(R.id.widgetSelectionDialogTitle);
        showSelectionFragment();
    }

    @Override
    protected void addMultipleHcFragment(FragmentTransaction fragmentTransaction) {
        HcSelectFragment fragment = new HcSelectFragment();
        // Replaces the container with the controller chooser; onSystemSelected later stacks the
        // device list on top.
        fragmentTransaction.replace(R.id.fragment_container, fragment).addToBackStack("selectHc").commit();
        titleView.setText(R.string.choose_central);
    }

    @Override
    protected void addSingleHcFragment(FragmentTransaction fragmentTransaction) {
        // With a single controller the device list is shown straight away.
        DimmableDeviceListFragment fragment = new DimmableDeviceListFragment();
        fragmentTransaction.replace(R.id.fragment_container, fragment).addToBackStack("selectDevice").commit();
        titleView.setText(R.string.app_widget_select_device);
    }

    public void onDeviceSelected(Device device) {

        // The serialized name of the selected system becomes the widget's key, which the service
        // later uses to find the controller.
        widget = new DimmableWidget(device, getHcSystemSerializedName(), getWidgetId());

        // Saved before drawing so the provider and the action service can load the widget by id.
        WidgetHelper.getInstance().saveWidget(widget);

        updateWidgetView();

        finishWithResult(RESULT_OK);

        AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.WIDGET, ProgramActionEvent.ADD, "device " + WidgetType.DIMMABLE.name(), getHcSystemSerializedName());
    }

    void updateWidgetView() {
        final RemoteViews views = new WidgetHelper().createRemoteViews(getPackageName(), WidgetType.DIMMABLE);
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

        // The update is asynchronous: these views are pushed once right away, and again by the
        // widget itself when the device arrives.
        widget.update(views, this, false);

        appWidgetManager.updateAppWidget(widgetId, views);
    }

    @Override
    protected void onSystemSelected() {
        DimmableDeviceListFragment fragment = new DimmableDeviceListFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        titleView.setText(R.string.app_widget_select_device);
        // Uses add rather than replace, so the controller chooser stays underneath and back
        // returns to it.
        fragmentTransaction.add(R.id.fragment_container, fragment).addToBackStack("selectDevice").commit();
    }
}
