/*
 * Shows the thermostat picker over a transparent activity that the widget's set button opens
 * through the service. onCreate reads the widget and thermostat type from the intent, shows the
 * dialog, and loads the device from its HC system to fill the temperature and time pickers. It
 * also asks the service to refresh the widget. Saving sends the chosen values by brand, RALMEFEN
 * through the device object and DANFOS as two item requests. It then requests a delayed widget
 * refresh and closes; every dismissal finishes the activity.
 */
package com.ralmefen.backend.widgets.device_widgets.thermostat;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.customViews.dialogSelection.BarrelPicker;
import com.ralmefen.backend.customViews.dialogSelection.ModeItem;
import com.ralmefen.backend.customViews.dialogSelection.ValueItem;
import com.ralmefen.backend.customViews.dialogSelection.doubleSelection.Selector;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.ThermostatActionEvent;
import com.ralmefen.backend.helpers.analytics.event.params.ControlOrigin;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.thermostat.CommandSender;
import com.ralmefen.backend.model.thermostat.HcThermostatDevice;
import com.ralmefen.backend.model.thermostat.ThermostatDevice;
import com.ralmefen.backend.model.thermostat.ThermostatDevice2;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ItemsRequest;
import com.ralmefen.dispatch.actions.ResultSyncAction;
import com.ralmefen.dispatch.actions.ValueRequest;
import com.ralmefen.dispatch.results.SettingsInfo;
import com.ralmefen.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetThermostatDialog extends Activity {

	private Dialog dialog;

	private TextView titleText;
	private BarrelPicker temperaturePicker;
	private BarrelPicker timePicker;

	private TextView errorText;

	private Button saveButton;
	private Button cancelButton;
	private ProgressBar progressBar;

	/**
	 * From the intent; used for the value request and for both DANFOS item requests.
	 */
	private int deviceId;
	private int widgetId;
	/**
	 * Parsed from the intent; it, not the widget object, decides which casts and which save path
	 * are used.
	 */
	private BaseThermostatWidget.ThermostatType thermostatType;
	/**
	 * Null until loadDevice succeeds; the RALMEFEN save path casts it to ThermostatDevice2.
	 */
	private ThermostatDevice device;
	private BaseThermostatWidget widget;

	private Selector temperatureData;
	private Selector timeData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity window is bare and transparent, so only the dialog below is visible.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.widget_thermostat_activity);

		// Must run first, because bindViews inside createDialog reads widget.getTitle().
		readIntentExtras();

		createDialog();

		// Needs createDialog to have run, since loadDevice starts by showing the bound progress
		// bar.
		loadDevice(deviceId, widget.getHcSystemKey());

		// Asks WidgetThermostatActionService to refresh the widget while the dialog is open.
		sendRefreshIntent(this);

		AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.MIAMI, ThermostatActionEvent.SHOW_DIALOG, ControlOrigin.WIDGET.name());

	}

	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		// With no extras bundle this throws NullPointerException; the keys match those set by the
		// service's openThermostatDialog.
		deviceId = extras.getInt("deviceId");
		widgetId = extras.getInt("widgetId");
		// valueOf throws IllegalArgumentException for a name outside the enum and
		// NullPointerException when the extra is absent.
		thermostatType = BaseThermostatWidget.ThermostatType.valueOf(extras.getString("thermostatType"));
		widget = WidgetHelper.getInstance().loadWidget(widgetId, BaseThermostatWidget.class);
		// The stored base instance is replaced by its concrete class, so later calls reach
		// subclass behavior.
		widget = new ThermostatWidgetFactory().convert(widget);
	}

	private void createDialog() {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.activity_widget_thermostat_dialog);
		bindViews();
		// Any dismissal, including the one in onPause, finishes the activity through this
		// listener.
		dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
		dialog.show();
	}

	private void onDialogDismissed(DialogInterface dialogInterface) {
		dismissAndFinish();
	}

	private void loadDevice(int deviceId, String hcSystemKey) {
		showProgress();
		// The device id is sent as its decimal string; for example, 12 becomes "12".
		ValueRequest command = new ValueRequest(String.valueOf(deviceId));
		HcCommunicationManager.getInstance().execute(command, ConnectionManager.getInstance().getHcSystem(hcSystemKey), new ResponseCallback() {

			@Override
			public void onFailure(Object object) {
				ApiException exception = (ApiException) object;
				handleFailure(exception);
			}

			@Override
			public void onSuccess(Object object) {
				String serialized = (String) object;
				handleSuccess(serialized);
			}

			public void handleSuccess(String serialized) {
				// Progress is hidden before parsing, so it also clears on the error branch.
				hideProgress();
				try {
					JSONObject json = new JSONObject(serialized);
					// fromJson2 builds the device object from the JSON, and the result is kept in
					// the device field for saveSettings.
					device = (ThermostatDevice) Device.fromJson2(json);
					populatePickers(device);
				} catch (JSONException e) {
					BaseApplication.logException(e);
					showError();
				}
			}

			public void handleFailure(ApiException exception) {
				hideProgress();
				showError();
			}
		});
	}

	private void sendRefreshIntent(Context context) {
		Intent i = new Intent(context, WidgetThermostatActionService.class);
		i.setAction(ThermostatWidget.REFRESH);
		i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// Matches the widget's refresh button intent in target, action and widget id extra.
		PendingIntent actionPendingIntent = WidgetHelper.getInstance().createPendingIntent(context, widgetId, i, PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			actionPendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			showError();
			Logger.logThermostat("error while sending update intent to widget");
		}
	}

	private void bindViews() {
		temperaturePicker = (BarrelPicker) dialog.findViewById(R.id.firstPicker);
		timePicker = (BarrelPicker) dialog.findViewById(R.id.secondPicker);
		titleText = (TextView) dialog.findViewById(R.id.dialogThermostatTitle);
		errorText = (TextView) dialog.findViewById(R.id.errorText);
		cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
		saveButton = (Button) dialog.findViewById(R.id.saveButton);
		progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
		saveButton.setOnClickListener(view -> onSaveClicked(view));
		cancelButton.setOnClickListener(view -> onCancelClicked(view));
		titleText.setText(widget.getTitle());
	}

	private void onSaveClicked(View view) {
		saveSettings();
	}

	private void onCancelClicked(View view) {
		dismissAndFinish();
	}

	private void dismissAndFinish() {
		dialog.dismiss();
		finish();
	}

	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * The cast follows the widget's stored type. A RALMEFEN widget given a device that is not a
	 * ThermostatDevice2 throws ClassCastException.
	 */
	private void populatePickers(Device device) {
		ThermostatDevice thermostatDevice;

		switch (thermostatType) {
			case RALMEFEN:
				thermostatDevice = (ThermostatDevice2) device;
				break;
			case DANFOS:
				thermostatDevice = (HcThermostatDevice) device;
				break;
			default:
				thermostatDevice = (ThermostatDevice) device;
		}
		// Each Selector pairs a title resource with the option list and the index of the current
		// value, and setupPicker applies them in that order.
		temperatureData = new Selector(R.string.temperature, thermostatDevice.getTemperatureOptions(), thermostatDevice.getTemperatureIndex());
		timeData = new Selector(R.string.time, thermostatDevice.getTimeOptions(), thermostatDevice.getTimeIndex());
		setupPicker(temperaturePicker, temperatureData);
		setupPicker(timePicker, timeData);
		showPickers();
	}

	private void showError() {
		temperaturePicker.setVisibility(View.INVISIBLE);
		timePicker.setVisibility(View.INVISIBLE);
		errorText.setVisibility(View.VISIBLE);
		// From here on the save button only closes the dialog, so no settings can be sent after a
		// load or send failure.
		saveButton.setOnClickListener(view -> onErrorClicked(view));

	}

	private void onErrorClicked(View view) {
		dismissAndFinish();
	}

	private void saveSettings() {
		// The pickers must hold ValueItem and ModeItem instances respectively for these casts.
		ValueItem temperatureValueItem = (ValueItem) temperaturePicker.getCurrentItem();
		ModeItem timeValueItem = (ModeItem) timePicker.getCurrentItem();

		// With no current item the method returns and the dialog stays open.
		if (temperatureValueItem == null || timeValueItem == null) {
			return;
		}

		HcSystem hcSystem = ConnectionManager.getInstance().getHcSystem(widget.getHcSystemKey());

		Float temperature = temperatureValueItem.getFloatValue();

		// Analytics use the MIAMI category for RALMEFEN and DEVICE for DANFOS.
		switch (thermostatType) {
			case RALMEFEN:
				applyRalmefenSettings(hcSystem, timeValueItem, temperatureValueItem);
				AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.MIAMI, ThermostatActionEvent.SET_DEVICE, ControlOrigin.WIDGET.name());
				break;
			case DANFOS:
				// DANFOS takes the time item's absolute value as seconds; RALMEFEN gets the whole
				// item so it can read a mode.
				applyDanfosSettings(hcSystem, timeValueItem.getAbsoluteValue(), temperature);
				AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, ThermostatActionEvent.SET_DEVICE, ControlOrigin.WIDGET.name());
				break;
		}
		// Both brands end here: the service is asked for its REFRESH_FOR_30_SECONDS retry, and
		// then the dialog closes.
		scheduleRefresh();
		dismissAndFinish();
	}

	private void setupPicker(BarrelPicker barrelPicker, Selector data) {
		Logger.logThermostat("set picker: " + data);
		barrelPicker.setTitle(data.getTitleResId());
		barrelPicker.setItems(data.getItems());
		barrelPicker.setCurrentItemIndex(data.getSelectedPosition());
	}

	private void showPickers() {
		temperaturePicker.setVisibility(View.VISIBLE);
		timePicker.setVisibility(View.VISIBLE);
	}

	private void applyRalmefenSettings(HcSystem hcSystem, ModeItem timeValueItem, ValueItem temperatureValueItem) {
		final ThermostatDevice2 thermostatDevice = (ThermostatDevice2) device;
		// The device gets a CommandSender for this HC system before any setter below is called.
		thermostatDevice.setThermostatApiWrapper(new CommandSender(hcSystem, HcCommunicationManager.getInstance()));
		// The target value is set on every path, before the mode is considered.
		setTargetValue(temperatureValueItem);

		// A mode item decides what follows: HOLD keeps the current operating mode and sets the
		// target level, RETURN resumes the schedule after a settings sync, and any other mode adds
		// nothing. A plain time item sets a schedule temperature with getValueOrZero.
		if (timeValueItem.hasMode()) {
			switch (timeValueItem.getMode()) {
				case HOLD:
					thermostatDevice.setModeValue(thermostatDevice.getOperatingMode());
					thermostatDevice.setTargetLevel(temperatureValueItem.getFloatValue());
					break;
				case RETURN:
					refreshState(thermostatDevice);
					break;
			}
		} else {
			thermostatDevice.setScheduleTemperature(temperatureValueItem.getFloatValue(), timeValueItem.getValueOrZero());
		}
	}

	private void refreshState(final ThermostatDevice2 thermostatDevice) {
		// ResultSyncAction fetches the HC system's settings, and the soft version in them is
		// passed to resumeSchedule.
		ResultSyncAction action = new ResultSyncAction();
		HcCommunicationManager.getInstance().execute(action, ConnectionManager.getInstance().getHcSystem(widget.getHcSystemKey()), new ResponseCallback() {

			@Override
			public void onSuccess(Object object) {
				SettingsInfo data = (SettingsInfo) object;
				handleSettings(data);
			}

			public void handleSettings(SettingsInfo data) {
				thermostatDevice.resumeSchedule(data.getSoftVersion());
			}

			// A failed sync is ignored: the schedule is not resumed and no error is shown.
			@Override
			public void onFailure(Object object) {
			}
		});
	}

	private void applyDanfosSettings(HcSystem hcSystem,
			Long timeSeconds, Float temperature) {
		// Values are sent as strings: a temperature of 21.5 becomes "21.5" and a time of 3600
		// seconds becomes "3600". The level request is issued before the time request, and neither
		// has a callback.
		ItemsRequest levelRequest = new ItemsRequest(deviceId, "setTargetLevel", String.valueOf(temperature));
		HcCommunicationManager.getInstance().executeWithTokenHandling(levelRequest, hcSystem);
		ItemsRequest timeRequest = new ItemsRequest(deviceId, "setTime", String.valueOf(timeSeconds));
		HcCommunicationManager.getInstance().executeWithTokenHandling(timeRequest, hcSystem);
	}

	private void scheduleRefresh() {
		try {
			// The service answers REFRESH_FOR_30_SECONDS with scheduleRetry; a cancelled intent is
			// only logged, and the dialog still closes.
			createActionIntent(this, ThermostatWidget.REFRESH_FOR_30_SECONDS).send();
		} catch (PendingIntent.CanceledException e) {
			BaseApplication.logException(e);
		}
	}

	/**
	 * Assumes device is a ThermostatDevice2; it is called only from the RALMEFEN path.
	 */
	protected void setTargetValue(ValueItem itemV2) {
		((ThermostatDevice2) device).setTargetValue(Double.valueOf(itemV2.getFloatValue()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing here fires the dismiss listener, so leaving the screen finishes the activity.
		if (dialog != null) {
			dialog.dismiss();
		}
	}



	/**
	 * Built like sendRefreshIntent's intent but with any action; the widget id extra lets the
	 * service load this widget's stored data.
	 */
	private PendingIntent createActionIntent(Context context, String action) {
		Intent i = new Intent(context, WidgetThermostatActionService.class);
		i.setAction(action);
		i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return WidgetHelper.getInstance().createPendingIntent(context, widgetId, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
