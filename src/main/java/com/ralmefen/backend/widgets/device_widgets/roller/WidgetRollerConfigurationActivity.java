/*
 * Lets the user pick a roller device for a newly placed widget. It reads the widget id, and the
 * base class chooses between showing a central list first or the device list directly. When a
 * device is chosen, it saves a RollerWidget, draws it once and finishes with RESULT_OK.
 */
package com.ralmefen.backend.widgets.device_widgets.roller;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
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

public class WidgetRollerConfigurationActivity extends WidgetConfigActivity {

    private RollerWidget selectedWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_configuration_activity);
        // The id read here is the one that the saved widget and every later push use.
        readWidgetId();
        titleView = (TextView) findViewById(R.id.widgetSelectionDialogTitle);
        // titleView is assigned before the fragment is shown because both fragment-adding methods
        // set its text.
        showSelectionFragment();
    }

    @Override
    protected void addMultipleHcFragment(FragmentTransaction fragmentTransaction) {
        HcSelectFragment hcSelectionFragment = new HcSelectFragment();
        fragmentTransaction.replace(R.id.fragment_container, hcSelectionFragment).addToBackStack("selectHc").commit();
        titleView.setText(R.string.choose_central);
    }

    @Override
    protected void addSingleHcFragment(FragmentTransaction fragmentTransaction) {
        WidgetRollerDeviceFragment deviceSelectionFragment = new WidgetRollerDeviceFragment();
        fragmentTransaction.replace(R.id.fragment_container, deviceSelectionFragment).addToBackStack("selectDevice").commit();
        titleView.setText(R.string.app_widget_select_device);
    }

    public void onDeviceSelected(Device item) {
        // Saved before the first draw so WidgetRollerActionService and the provider can load it by
        // id afterwards.
        selectedWidget = new RollerWidget(item, getHcSystemSerializedName(), getWidgetId());
        WidgetHelper.getInstance().saveWidget(selectedWidget);
        pushWidgetUpdate();
        finishWithResult(Activity.RESULT_OK);
        AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.WIDGET,
                ProgramActionEvent.ADD, "device ROLLER", getHcSystemSerializedName());
    }

    void pushWidgetUpdate() {
        RemoteViews views = new WidgetHelper().createRemoteViews(getPackageName(), WidgetType.ROLLER);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // update starts an asynchronous refresh into these views, and the same views are pushed at
        // once without waiting for it.
        selectedWidget.update(views, this, false);
        appWidgetManager.updateAppWidget(widgetId, views);
    }

    @Override
    protected void onSystemSelected() {
        WidgetRollerDeviceFragment deviceSelectionFragment = new WidgetRollerDeviceFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        titleView.setText(R.string.app_widget_select_device);
        // The device list is added on top with a back-stack entry, so back returns to the central
        // list.
        fragmentTransaction.add(R.id.fragment_container, deviceSelectionFragment).addToBackStack("selectDevice").commit();
    }
}
