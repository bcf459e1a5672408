/*
 * Handles taps on a sensor widget in a background service. It loads the saved widget by id, shows
 * a removal toast and a dead widget when none is found, and otherwise redraws it and posts a
 * REFRESH action.
 */
package com.ralmefen.backend.widgets.device_widgets.sensor;

import com.ralmefen.backend.R;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.DeviceWidgetService;

public class WidgetSensorActionService extends DeviceWidgetService {

	public WidgetSensorActionService() {
		super(WidgetSensorActionService.class.getSimpleName());
	}

	@Override
	protected void executeAction(int widgetId, String action) {
		SensorWidget sensorWidget = WidgetHelper.getInstance().loadWidget(widgetId, SensorWidget.class);
		// A missing saved widget means it was removed, so the user is told and the widget is drawn
		// dead.
		if (isWidgetNull(sensorWidget)) {
			notifier.showLongResourceToast(R.string.app_widget_removed).show();
			updateDeadWidget(widgetId);
		} else {
			updateWidget(sensorWidget, widgetId);
			// The redraw comes first so the widget reflects current state before the refresh
			// action is posted to the main thread.
			postActionOnMainThread(WidgetAction.REFRESH, sensorWidget);
		}
	}

	@Override
	protected WidgetType getWidgetType() {
		return WidgetType.SENSOR;
	}
}
