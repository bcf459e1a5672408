/*
 * Holds the stored state of a thermostat widget, a brand tag plus the shared device widget data;
 * stored widgets are loaded as this type and then rebuilt as a concrete widget by
 * ThermostatWidgetFactory, which switches on thermostatType.
 */
package com.ralmefen.backend.widgets.device_widgets.thermostat;

import android.content.Context;
import android.widget.RemoteViews;

import com.ralmefen.backend.model.thermostat.ThermostatDevice;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.BaseDeviceWidget;

public class BaseThermostatWidget extends BaseDeviceWidget {

	public enum ThermostatType {
		RALMEFEN, DANFOS
	}

	public ThermostatType thermostatType;

	/**
	 * Transient, so serializers that honor the modifier skip it; ThermostatWidget.update refills
	 * it from each refresh.
	 */
	protected transient ThermostatDevice device;

	public BaseThermostatWidget(String title, WidgetType type, String icon, int widgetId, String hcSystemKey) {
		super(title, type, icon, widgetId, hcSystemKey);
	}

	@Override
	protected void updateView(Context context, RemoteViews localView) {

	}

	@Override
	protected void setWidgetFromFallbackData(RemoteViews local, Context context) {

	}
}
