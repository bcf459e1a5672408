package com.ralmefen.backend.widgets.device_widgets.switches;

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

/**
 * Configuration screen opened when a switch widget is placed. It reads the widget id and shows a
 * hub picker or the switch picker. When a switch is chosen it saves a SwitchWidget, draws it once,
 * returns RESULT_OK and logs an analytics event.
 */
public class WidgetSwitchConfigurationActivity extends WidgetConfigActivity {

	/**
	 * Set only in onDeviceSelected; pushWidgetUpdate reads it and needs it non-null.
	 */
	private SwitchWidget switchWidget;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.widget_configuration_activity);
		// The widget id must be read before a device is chosen, because the new widget is keyed by
		// it.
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
		SwitchDeviceSelectionFragment SwitchDeviceSelectionFragment = new SwitchDeviceSelectionFragment();
		transaction.replace(R.id.fragment_container, SwitchDeviceSelectionFragment)
				.addToBackStack("selectDevice")
				.commit();

		titleView.setText(R.string.app_widget_select_device);
	}

	/**
	 * The widget is saved before drawing, so later provider and service runs can load it by id.
	 * The activity then finishes with RESULT_OK so the placement is kept.
	 */
	public void onDeviceSelected(Device device) {
		switchWidget = new SwitchWidget(device, getHcSystemSerializedName(), getWidgetId());
		WidgetHelper.getInstance().saveWidget(switchWidget);
		pushWidgetUpdate();
		finishWithResult(RESULT_OK);
		AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.WIDGET, ProgramActionEvent.ADD, "device SWITCH", getHcSystemSerializedName());
	}

	/**
	 * Unlike the sensor version, no whole-widget click intent is set; only the on and off buttons
	 * get intents inside update.
	 */
	void pushWidgetUpdate() {
		WidgetHelper widgetHelper = new WidgetHelper();
		RemoteViews views = widgetHelper.createRemoteViews(getPackageName(), WidgetType.SWITCH);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		switchWidget.update(views, this, false);
		// This repeats the push that update already made through its own manager, on the same
		// views.
		appWidgetManager.updateAppWidget(widgetId, views);
	}

	@Override
	protected void onSystemSelected() {
		SwitchDeviceSelectionFragment SwitchDeviceSelectionFragment = new SwitchDeviceSelectionFragment();
		FragmentManager childFragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = childFragmentManager.beginTransaction();
		titleView.setText(R.string.app_widget_select_device);
		transaction.add(R.id.fragment_container, SwitchDeviceSelectionFragment)
				.addToBackStack("selectDevice")
				.commit();
	}
}
