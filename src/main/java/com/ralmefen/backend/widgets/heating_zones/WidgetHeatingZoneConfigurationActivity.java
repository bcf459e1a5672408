/*
 * Configuration screen shown when a heating-zone widget is placed. After reading the widget id, it
 * picks the first fragment by the number of saved servers. With exactly one server it goes
 * straight to the zone list; otherwise the server chooser is shown, and picking a system leads
 * through onSystemSelected to the zone list. Choosing a zone builds and saves the widget, draws it
 * once and returns RESULT_OK.
 */
package com.ralmefen.backend.widgets.heating_zones;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.ProgramActionEvent;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.backend.widgets.HcSelectFragment;
import com.ralmefen.backend.widgets.WidgetConfigActivity;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;

public class WidgetHeatingZoneConfigurationActivity extends WidgetConfigActivity
{
    private HeatingZoneWidget zoneWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_configuration_activity);

        // Must run before a zone is chosen, since onZoneSelected and updateWidgetView both use the
        // widget id.
        readWidgetId();

        // Assigned before showSelectionFragment, which sets its text.
        titleView = (TextView) findViewById(R.id.widgetSelectionDialogTitle);

        showSelectionFragment();
    }

    @Override
    protected void showSelectionFragment()
    {
        hcSystemKeys = ConnectionManager.getInstance().getSavedServers();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Zero saved servers and several saved servers both take the else branch to the server
        // chooser.
        if (hcSystemKeys.size() == 1)
        {
            showSingleDeviceFragment(transaction);
        }
        else
        {
            addMultipleHcFragment(transaction);
        }
    }

    private void showSingleDeviceFragment(FragmentTransaction transaction)
    {
        HeatingZoneSelectionFragment selectionFragment = new HeatingZoneSelectionFragment();
        transaction.replace(R.id.fragment_container, selectionFragment).addToBackStack("selectDevice").commit();
        titleView.setText(R.string.app_widget_select_heating_zone);
    }

    @Override
    protected void addMultipleHcFragment(FragmentTransaction transaction)
    {
        HcSelectFragment hcSelectFragment = new HcSelectFragment();
        transaction.replace(R.id.fragment_container, hcSelectFragment).addToBackStack("selectHc").commit();
        titleView.setText(R.string.choose_central);
    }

    public void onZoneSelected(HeatingZone heatingZone)
    {
        // Ties the chosen zone to the selected system's serialized name and this widget's id.
        zoneWidget = new HeatingZoneWidget(heatingZone, getHcSystemSerializedName(), getWidgetId());
        // Saved before drawing so that the action service and the provider can later load it by
        // widget id.
        WidgetHelper.getInstance().saveWidget(zoneWidget);
        updateWidgetView();
        // RESULT_OK tells the launcher the widget placement is accepted; the analytics event is
        // sent after finishing.
        finishWithResult(RESULT_OK);
        AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.WIDGET,
                ProgramActionEvent.ADD, "Heating Zone", getHcSystemSerializedName());
    }

    /**
     * Requires zoneWidget, which is set only in onZoneSelected.
     */
    void updateWidgetView()
    {
        WidgetHelper helper = new WidgetHelper();
        RemoteViews views = helper.createRemoteViews(getPackageName(), WidgetType.HEATING_ZONE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        zoneWidget.update(views, getApplicationContext(), false);
        appWidgetManager.updateAppWidget(widgetId, views);
    }

    @Override
    protected void onSystemSelected()
    {
        HeatingZoneSelectionFragment selectionFragment = new HeatingZoneSelectionFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        titleView.setText(R.string.app_widget_select_heating_zone);
        // The zone list is added on top of the server chooser rather than replacing it, and the
        // back-stack entry lets Back return to the chooser.
        transaction.add(R.id.fragment_container, selectionFragment).addToBackStack("selectHeatingZone").commit();
    }
}
