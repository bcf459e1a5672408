/*
 * Runs widget button actions in a service. It loads the stored widget for the id and converts it
 * to its concrete class. Then, by the intent action, it refreshes the widget, opens the thermostat
 * dialog or schedules a retry.
 */
package com.ralmefen.backend.widgets.device_widgets.thermostat;

import android.content.Intent;

import com.ralmefen.backend.R;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.WidgetType;
import com.ralmefen.backend.widgets.device_widgets.DeviceWidgetService;

public class WidgetThermostatActionService extends DeviceWidgetService {

	public WidgetThermostatActionService() {
		super("WidgetThermostatActionService");
	}

	@Override
	protected void executeAction(int widgetId, String action) {
		BaseThermostatWidget tempWidget = WidgetHelper.getInstance().loadWidget(widgetId, BaseThermostatWidget.class);

		BaseThermostatWidget widget = tempWidget != null
				? new ThermostatWidgetFactory().convert(tempWidget)
				: null;

		// A null widget lands here; the user is told the widget was removed and it is redrawn as
		// dead.
		if (isWidgetNull(widget)) {
			notifier.showLongResourceToast(R.string.app_widget_removed).show();
			updateDeadWidget(widgetId);
			return;
		}

		// A null or unknown action matches none of the three checks and does nothing.
		if (action != null && action.equals(ThermostatWidget.REFRESH)) {
			updateWidget(widget, widgetId);
			postActionOnMainThread(DeviceWidgetService.WidgetAction.REFRESH, widget);
		}

		if (action != null && action.equals(ThermostatWidget.SHOW_PICKER)) {
			openThermostatDialog(widgetId, widget);
		}

		if (action != null && action.equals(ThermostatWidget.REFRESH_FOR_30_SECONDS)) {
			scheduleRetry(widgetId, widget);
		}
	}

	private void openThermostatDialog(int widgetId, BaseThermostatWidget widget) {
		Intent dialogIntent = new Intent(getBaseContext(), WidgetThermostatDialog.class);
		// NEW_TASK is required when starting an activity from a non-activity context such as this
		// service; the extras keys match those read by WidgetThermostatDialog.readIntentExtras.
		dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialogIntent.putExtra("deviceId", widget.getDeviceId());
		dialogIntent.putExtra("thermostatType", widget.thermostatType.name());
		dialogIntent.putExtra("widgetId", widgetId);
		startActivity(dialogIntent);
	}
	@Override
	protected WidgetType getWidgetType() {
		return WidgetType.THERMOSTAT;
	}
}
