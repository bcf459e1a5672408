/*
 * Adds a combined temperature-and-time picker to the thermostat control for HcThermostatDevice
 * units. A subclass attaches viewClickListener to a view. A click opens a two-column dialog
 * preselected at the thermostat's current temperature and time indexes, and the answer comes back
 * through temperatureCallback2. The response handler unpacks both picks, and applyValues pushes
 * them to the on-screen text, the dial and the device before an analytics event is recorded.
 */
package com.ralmefen.backend.baseControls;

import android.view.View;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.dialogSelection.PickerCallback;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.dialogSelection.ModeItem;
import com.ralmefen.backend.customViews.dialogSelection.ValueItem;
import com.ralmefen.backend.customViews.dialogSelection.doubleSelection.DoubleSelectionItem;
import com.ralmefen.backend.customViews.dialogSelection.doubleSelection.Selector;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.ThermostatActionEvent;
import com.ralmefen.backend.helpers.analytics.event.params.ControlOrigin;
import com.ralmefen.backend.model.thermostat.HcThermostatDevice;
import com.ralmefen.logging.Logger;

public abstract class BaseControlDanfossThermostat extends BaseControlThermostat {
    /**
     * Expects a DoubleSelectionItem whose first item is a ValueItem and whose second is a
     * ModeItem; any other shape makes the casts in onSelectionResponse throw ClassCastException.
     */
    protected PickerCallback temperatureCallback2 = this::onSelectionResponse;


    public BaseControlDanfossThermostat(BaseActivity activity, HcThermostatDevice hcThermostatDevice) {
        super(activity, hcThermostatDevice);
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseApplication.logDebug("update: " + thermostat.getAddress());
    }

    protected View.OnClickListener viewClickListener = this::showSelectionDialog;

    private void onSelectionResponse(PickerItem item) {
        Logger.logThermostat("selected values: " + item);
        DoubleSelectionItem doubleSelectionItem = (DoubleSelectionItem) item;

        ValueItem temperatureItem = (ValueItem) doubleSelectionItem.getFirstItem();
        ModeItem timeItem = (ModeItem) doubleSelectionItem.getSecondItem();
        applyValues(timeItem, temperatureItem);

        AnalyticsManager.getInstance().trackEventNow(
                AnalyticsManager.EventCategory.MIAMI, ThermostatActionEvent.SET_DEVICE, ControlOrigin.APP.name());
    }

    private void showSelectionDialog(View view) {

        // Temperature rows come from the temperatureOptions list loaded by bindViews, while time
        // rows are read from the thermostat at click time rather than from the cached timeOptions
        // field.
        mainActivity.getSessionHelper().showPairSelectionDialog(thermostat.getAddress(),
                new Selector(R.string.temperature, temperatureOptions, getTemperaturePosition()),
                new Selector(R.string.time, thermostat.getTimeOptions(), getTimePosition()),
                temperatureCallback2);

        AnalyticsManager.getInstance().sendScreenView("Danfoss Temperature + Time Select Dialog");
        AnalyticsManager.getInstance().trackEventNow(
                AnalyticsManager.EventCategory.MIAMI, ThermostatActionEvent.SHOW_DIALOG, ControlOrigin.APP.name());

    }

    private void applyValues(ModeItem timeItem, ValueItem temperatureItem) {
        // The float pick is widened to Double for the setTargetLevel hook, shown on the dial, and
        // only then sent to the device. The time is handled the same way as an absolute value in
        // seconds, which setManualTime turns into time remaining.
        setTargetLevel((double) temperatureItem.getFloatValue());
        temperatureDial.setTargetValue(temperatureItem.getFloatValue());
        thermostat.setTargetLevel(temperatureItem.getFloatValue());

        setManualTime(timeItem.getAbsoluteValue());
        thermostat.setTime(timeItem.getAbsoluteValue());
    }
}
