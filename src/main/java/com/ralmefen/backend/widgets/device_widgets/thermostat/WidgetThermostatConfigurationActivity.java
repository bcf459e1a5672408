/*
 * Configuration screen for a newly placed thermostat widget. The user picks an HC system or goes
 * straight to the thermostat list, then picks a thermostat. The chosen device becomes a saved
 * widget, which is drawn once before the activity finishes with RESULT_OK.
 */
package com.ralmefen.backend.widgets.device_widgets.thermostat;

import android.app.Activity;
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

public class WidgetThermostatConfigurationActivity extends WidgetConfigActivity {

	private ThermostatWidget thermostatWidget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_configuration_activity);
		readWidgetId();
		// titleView must be bound before any of the fragment callbacks below run, because each one
		// sets its text.
		titleView = (TextView) findViewById(R.id.widgetSelectionDialogTitle);
		showSelectionFragment();
	}

	@Override
	protected void addMultipleHcFragment(FragmentTransaction ft) {
		HcSelectFragment fragment = new HcSelectFragment();
		ft.replace(R.id.fragment_container, fragment).addToBackStack("selectHc").commit();
		titleView.setText(R.string.choose_central);
	}

	@Override
	protected void addSingleHcFragment(FragmentTransaction ft) {
		ThermostatDeviceSelectionFragment fragment = new ThermostatDeviceSelectionFragment();
		ft.replace(R.id.fragment_container, fragment).addToBackStack("selectDevice").commit();
		titleView.setText(R.string.app_widget_select_device);
	}

	public void onDeviceSelected(Device device) {
		final ThermostatWidgetFactory widgetFactory = new ThermostatWidgetFactory();
		thermostatWidget = widgetFactory.create(device, getHcSystemSerializedName(), getWidgetId());
		// Saved before drawing so later service and provider calls can load it by widget id.
		WidgetHelper.getInstance().saveWidget(thermostatWidget);
		refreshWidgetView();
		finishWithResult(Activity.RESULT_OK);
		AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.WIDGET, ProgramActionEvent.ADD, "device " + WidgetType.THERMOSTAT.name());
	}

	void refreshWidgetView() {
		// update hands the device to updateView from a refresh callback; updateAppWidget below
		// pushes the views as they stand when update returns.
		RemoteViews views = new WidgetHelper().createRemoteViews(this.getPackageName(), WidgetType.THERMOSTAT);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		thermostatWidget.update(views, getApplicationContext(), false);
		appWidgetManager.updateAppWidget(widgetId, views);
	}

	@Override
	protected void onSystemSelected() {
		ThermostatDeviceSelectionFragment fragment = new ThermostatDeviceSelectionFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		titleView.setText(R.string.app_widget_select_device);
		// Adds on top of the current fragment instead of replacing it, unlike the two methods
		// above.
		ft.add(R.id.fragment_container, fragment).addToBackStack("selectDevice").commit();
	}

}
