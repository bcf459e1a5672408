/*
 * Declares both directions of the thermostat screen contract. ThermostatViewActions lists what a
 * presenter calls to draw: title, icon, setpoints, status, mode, hold, zone and schedule texts,
 * dialogs, and failure or loading states. ThermostatView lists what the screen calls on its
 * presenter and extends ViewBinder typed by the model; ThermostatPresenter implements it against a
 * ThermostatModel.
 */
package com.ralmefen.backend.thermostat;

import android.text.SpannableStringBuilder;

import com.ralmefen.backend.customViews.dialogSelection.ModeItem;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.thermostat_status.StatusProvider;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.hc_wizard.ViewBinder;

import java.util.List;

public class ThermostatContract {

    public interface ThermostatViewActions {

        void showTitle(String deviceName);

        void showNoThermostat();

        void showIcon(SpannableStringBuilder contentDescription, ThermostatModel.ThermostatColor color);

        void setHeatingActive(boolean on);

        /**
         * ThermostatPresenter passes the device unit symbol as legendText and passes operatingMode
         * unchanged from the device.
         */
        void showSetpoints(boolean fahrenheit, float max, float min, float current, float setpoint, int operatingMode, String legendText);

        void showStatus(StatusProvider statusText);

        void showMode(ThermostatModel.ThermostatMode statusText);

        void showHold(HoldStatus statusText);

        /**
         * selectedIndex is the entry of values to preselect; the presenter passes the zone's time
         * index.
         */
        void showSelectionDialog(String title, List<PickerItem> values, int selectedIndex);

        void refreshAfterSend();

        void refreshView();

        void animateProgressRing(int duration, int oldColor, int newColor);

        void setNextChange(String text);

        void setTimeText(String dateText);
        
        void showSelectedSchedule(Room group);

        void showNoHeatingZone();
        
        void setStatusSubtitle(String text);
        
        void showScheduleZone(Room group, HeatingZone zone);

        void setZoneName(String name);

        void setCurrentText(String text);

        void setNextText(String text);

        void showFailure();

        void showSchedules(List<PickerItem> items);

        void hideLoading();
    }

    public interface ThermostatView<M> extends ViewBinder<M> {

        void setHeating(Boolean active);

        /**
         * applySetpoint acts at once, scheduleTemperatureSend defers a send, and setTemperature
         * only replaces a send that is already pending; in all three, isMax takes precedence over
         * isOff, which takes precedence over value.
         */
        void applySetpoint(ModeItem mode, float value, boolean isMax, boolean isOff);

        void setTemperature(Float value, boolean isMax, boolean isOff);

        void refresh();

        void onPause();

        void scheduleTemperatureSend(Float value, boolean isMax, boolean isOff);

        void refreshStatus();

        void showModeDetails();

        void selectSchedule(PickerItem item);

        void showHeatingZones();
    }



}
