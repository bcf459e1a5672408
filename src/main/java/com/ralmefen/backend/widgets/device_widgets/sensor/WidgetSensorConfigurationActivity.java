/*
 * Configuration screen opened when a sensor widget is placed. It reads the widget id and shows
 * either a hub picker or the sensor picker, as the base class decides. When a sensor is chosen it
 * saves a SensorWidget, draws it once, returns RESULT_OK and logs an analytics event.
 */
package com.ralmefen.backend.widgets.device_widgets.sensor;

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

public class WidgetSensorConfigurationActivity extends WidgetConfigActivity {

	/**
	 * Set only in onDeviceSelected; pushWidgetUpdate depends on it being non-null.
	 */
	private SensorWidget sensorWidget;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.widget_configuration_activity);
		// The widget id is read before any fragment is shown, because the device choice later
		// builds the widget with getWidgetId.
		readWidgetId();
		titleView = (TextView) findViewById(R.id.widgetSelectionDialogTitle);
		showSelectionFragment();
	}

	@Override
	protected void addMultipleHcFragment(FragmentTransaction ft) {
		HcSelectFragment hcSystemSelectFragment = new HcSelectFragment();
		ft.replace(R.id.fragment_container, hcSystemSelectFragment)
				.addToBackStack("selectHc")
				.commit();

		titleView.setText(R.string.choose_central);
	}

	@Override
	protected void addSingleHcFragment(FragmentTransaction transaction) {
		SensorDeviceSelectionFragment selectTurnOffFragment = new SensorDeviceSelectionFragment();
		transaction.replace(R.id.fragment_container, selectTurnOffFragment)
				.addToBackStack("selectDevice")
				.commit();

		titleView.setText(R.string.app_widget_select_device);
	}

	/**
	 * The order matters: the widget is saved so later provider and service runs can load it by id,
	 * then drawn, then the activity finishes with RESULT_OK.
	 */
	public void onDeviceSelected(Device device) {
		sensorWidget = new SensorWidget(device, getHcSystemSerializedName(), getWidgetId());
		WidgetHelper.getInstance().saveWidget(sensorWidget);
		pushWidgetUpdate();
		finishWithResult(RESULT_OK);
		AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.WIDGET, ProgramActionEvent.ADD, "device SENSOR", getHcSystemSerializedName());
	}

	/**
	 * Builds a fresh sensor layout, attaches the whole-widget click intent, then lets
	 * SensorWidget.update start its reload and draw.
	 */
	void pushWidgetUpdate() {
		WidgetHelper widgetHelper = new WidgetHelper();
		RemoteViews views = widgetHelper.createRemoteViews(getPackageName(), WidgetType.SENSOR);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		WidgetHelper.getInstance().setWidgetClickIntent(this, widgetId, views, WidgetSensorActionService.class);
		sensorWidget.update(views, this, false);
		// Pushes the views straight away; update may draw again once its reload finishes.
		appWidgetManager.updateAppWidget(widgetId, views);
	}

	@Override
	protected void onSystemSelected() {
		SensorDeviceSelectionFragment selectTurnOffFragment = new SensorDeviceSelectionFragment();
		FragmentManager childFragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = childFragmentManager.beginTransaction();
		titleView.setText(R.string.app_widget_select_device);
		transaction.add(R.id.fragment_container, selectTurnOffFragment)
				.addToBackStack("selectDevice")
				.commit();
	}
}
