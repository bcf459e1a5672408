/*
 * Drives the thermostat screen from a ThermostatModel. render pushes every value to the view in a
 * fixed sequence and ends with an asynchronous heating zone load, whose result later fills the
 * zone name, stage texts and subtitle. User input arrives through the ThermostatView methods:
 * immediate setpoints, deferred sends with a ring animation, pause handling, and the mode and
 * schedule pickers. The model and getView come from BasePresenter.
 */
package com.ralmefen.backend.thermostat;

import android.graphics.Color;
import android.util.Pair;

import com.ralmefen.backend.customViews.dialogSelection.ModeItem;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.helpers.DateDisplay;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.backend.model.thermostat.ThermostatDevice2;
import com.ralmefen.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ThermostatPresenter extends BasePresenter<ThermostatModel, ThermostatContract.ThermostatViewActions> implements ThermostatContract.ThermostatView<ThermostatModel> {

    /**
     * ThermostatModel calls this after a deferred send has been applied; here it triggers a view
     * refresh.
     */
    public interface OnSendCallback {

        void onSend();
    }

    @Override
    public void setView(ThermostatContract.ThermostatViewActions view) {
        super.setView(view);
    }

    @Override
    public void setHeating(Boolean active) {
        model.setHeating(active);
    }

    @Override
    public void applySetpoint(ModeItem mode, float value, boolean isMax, boolean isOff) {
        model.applySetpoint(mode, value, isMax, isOff);
        // The view is refreshed right away, since model.applySetpoint has already written the
        // device and cleared any deferred send.
        getView().refreshView();
    }

    @Override
    public void setTemperature(Float value, boolean isMax, boolean isOff) {
        // This has an effect only while a deferred send is pending; otherwise the value is
        // dropped.
        model.updatePendingTemperature(value, isMax, isOff);

    }

    @Override
    public void refresh() {
        render();
    }

    @Override
    protected void render() {
        // The bindings before loadZone are synchronous; the zone callback may arrive after render
        // returns and overwrite the subtitle and stage texts.
        bindName();

        bindSchedule();

        bindHeatingState();

        bindIcon();

        bindSetpoints();

        bindStatus();

        bindMode();

        bindTime();

        loadZone();

        bindNoThermostat();
    }



    private void bindName() {
        getView().showTitle(model.getZone().getAddress());
    }

    private void bindSchedule() {

        // Without a room, the next-change text is left as it was.
        if(model.getRoom() == null) {
            return;
        }
        getView().setNextChange(model.getRoom().getName());

    }

    private void bindHeatingState() {
        if(model.isHeatingActive()) {
            getView().setHeatingActive(true);
        } else {
            getView().setHeatingActive(false);
        }
    }

    private void bindIcon() {
        getView().showIcon(model.getIconText(), model.getIconColor());
    }

    private void bindSetpoints() {
        // Max and min are narrowed from double to float, current comes from the device value and
        // the setpoint from its target level.
        getView().showSetpoints(model.getZone().isFahrenheitUnit(),
                (float) model.getZone().getMaxValue(),
                (float) model.getZone().getMinValue(),
                model.getZone().getDoubleValue().floatValue(),
                model.getZone().getTargetLevel().floatValue(),
                model.getZone().getOperatingMode(),
                model.getZone().getUnitSymbol());
    }

    private void bindStatus() {
        getView().showStatus(model.currentStatus());
    }

    private void bindMode() {
        // Only SCHEDULE and SCHEDULE_VACATION get their own mode; SCHEDULE_MANUAL, HOLD and the
        // time-setting states all show MANUAL, even where currentStatus reports a schedule.
        if (model.getZone().getThermostatState().equals(ThermostatDevice2.ThermostatState.SCHEDULE)) {
            getView().showMode(ThermostatModel.ThermostatMode.SCHEDULE);
        } else if (model.getZone().getThermostatState().equals(ThermostatDevice2.ThermostatState.SCHEDULE_VACATION)) {
            getView().showMode(ThermostatModel.ThermostatMode.VACATION);
        } else {
            getView().showMode(ThermostatModel.ThermostatMode.MANUAL);
        }
    }

    private void bindTime() {
        // The next target level timestamp is read as seconds and shown as hour and minute.
        getView().setTimeText(DateDisplay.ofSeconds(model.getZone().getNextTargetLevelTimestamp().longValue()).formatHourMinute());
    }

    private void loadZone() {
        // With a heating zone the details load asynchronously. Without one, superusers see the
        // no-heating-zone message while others just lose the loader, and both get a "-" subtitle
        // and dashed stage texts.
        if (model.getZone().hasHeatingZone()) {

            model.loadHeatingZone(ThermostatPresenter.this::onZoneLoaded);


        } else{
            if (model.canUseThermostat()) {
                showHoldError();
            } else {
                getView().hideLoading();
            }
            showSubtitle("-");
            bindHeatingZone(null);
        }
    }


    private void onZoneLoaded(HeatingZone loadedZone) {
        showZoneName(loadedZone.getName());

        // The zone name is set before the stage texts and the subtitle, all from the loaded zone.
        bindHeatingZone(loadedZone);

        bindTemperatureDetails();
    }

    private void bindNoThermostat() {
        if (model.canUseThermostat()) {
            getView().showNoThermostat();
        }
    }

    private void showZoneName(String zoneName) {
        getView().setZoneName(zoneName);
            }

    private void bindHeatingZone(HeatingZone zone) {
        // Vacation mode shows dashes even when a zone has loaded.
        if (zone == null || model.getZone().isScheduleVacation()) {
            getView().setCurrentText("-");
            getView().setNextText("-");
        } else {
            Pair<String, String> scheduleText = model.getScheduleStageTexts(zone);

            getView().setCurrentText(scheduleText.first);
            getView().setNextText(scheduleText.second);

        }
    }

    private void bindTemperatureDetails() {

        // A zero next target level shows "-"; any other value is shown with the unit symbol
        // appended directly, with no space.
        if(model.isTemperatureZero()) {
            getView().setStatusSubtitle("-");
        } else {
            getView().setStatusSubtitle(model.getZone().getNextTargetLevel() + model.getZone().getUnitSymbol());

        }

    }

    private void showHoldError() {

        getView().showNoHeatingZone();

    }

    private void showSubtitle(String line) {
        getView().setStatusSubtitle(line);
    }

    @Override
    public void onPause() {

            // Cancelling first means leaving the screen discards a temperature not yet sent; the
            // hold state is then shown and the view refreshed.
            model.cancelPendingSend();

        getView().showHold(model.getHoldState());
            getView().refreshView();

    }

    @Override
    public void scheduleTemperatureSend(final Float value, final boolean isMax, final boolean isOff) {
        // This starts the 15 second deferred send, resumes the schedule on a scheduled zone, and
        // runs a 500 ms ring animation from white.
        model.scheduleSend(value, isMax, isOff, ThermostatPresenter.this::onSendComplete);

        model.clearTimeSetting();

        getView().animateProgressRing(500, Color.WHITE, 0xFF08315A);
    }

    private void onSendComplete() {
        getView().refreshView();
    }

    @Override
    public void refreshStatus() {
        // A partial refresh: only status and time are rebound, not the full render.
        getView().showStatus(model.currentStatus());
        bindTime();
    }

    @Override
    public void showModeDetails() {
        // The dialog is titled with the device address, and its items and preselected index come
        // from the model.
        getView().showSelectionDialog(model.getZone().getAddress(),
                model.getModeItems(),
                model.getSelectedId());
    }

    @Override
    public void selectSchedule(PickerItem selectedItem) {

        // The cast needs a ScheduleItem, which is what toSelectionItems builds; any other
        // PickerItem throws ClassCastException.
        Room group = ((ScheduleItem) selectedItem).getSchedule();
        model.selectScheduleById(group.getId(), new ThermostatModel.ChangeCallback() {
            @Override
            public void onChanged() {
                getView().refreshAfterSend();

                // If the new room brought no heating zone, the chosen room is shown instead.
                if (!model.getZone().hasHeatingZone()) {
                    getView().showSelectedSchedule(model.getRoom());
                }
            }

            @Override
            public void onChangeFailed() {
                getView().showFailure();
            }
        });

    }

    @Override
    public void showHeatingZones() {

        // With a zone, the loaded zone is shown with the room; with no room, the picker lists
        // schedules; otherwise the current room is shown.
        if (model.getZone().hasHeatingZone()) {
            model.loadHeatingZone(this::onZoneSelected);
        } else if (model.getRoom().isNoRoom()) {

            List<PickerItem> items = toSelectionItems(model.getAvailableSchedules());
            getView().showSchedules(items);
        } else {
            getView().showSelectedSchedule(model.getRoom());
        }
    }

    private void onZoneSelected(HeatingZone loadedZone) {
        getView().showScheduleZone(model.getRoom(), loadedZone);
    }

    private List<PickerItem> toSelectionItems(List<Room> groups) {
        // Each room becomes one ScheduleItem, keeping the list order.
        List<PickerItem> values = new ArrayList<>();
        for(Room item : groups) {
            values.add(new ScheduleItem(item));
        }
        return values;
    }


}
