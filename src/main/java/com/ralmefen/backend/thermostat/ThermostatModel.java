/*
 * Wraps one thermostat device, looked up by id in the shared plugin map, and turns its state into
 * what the presenter shows: status providers, hold status, battery icon and colour, and schedule
 * stage texts. It also owns the deferred temperature send. scheduleSend posts a task 15 seconds
 * out, updatePendingTemperature runs the newest values at once while that task waits, and
 * applySetpoint or cancelPendingSend clear the queue. Heating zone loads and schedule changes
 * report back through asynchronous callbacks.
 */
package com.ralmefen.backend.thermostat;

import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.Pair;

import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.customViews.dialogSelection.ModeItem;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.dialogSelection.ValueItem;
import com.ralmefen.backend.customViews.thermostat_status.ModeStatus;
import com.ralmefen.backend.customViews.thermostat_status.ModeUntilStatus;
import com.ralmefen.backend.customViews.thermostat_status.ScheduleStatus;
import com.ralmefen.backend.customViews.thermostat_status.ScheduledModeStatus;
import com.ralmefen.backend.customViews.thermostat_status.SpanFormatter;
import com.ralmefen.backend.customViews.thermostat_status.StatusProvider;
import com.ralmefen.backend.helpers.DateDisplay;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.ThermostatActionEvent;
import com.ralmefen.backend.helpers.analytics.event.params.ControlOrigin;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.backend.model.heating_zone.HeatingZoneWrapper;
import com.ralmefen.backend.model.heating_zone.ScheduleStagePair;
import com.ralmefen.backend.model.thermostat.ThermostatDevice2;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.HeatingZoneRequest;

import java.util.Iterator;
import java.util.List;

public class ThermostatModel {

    private ThermostatDevice2 zone;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the model, so send
     * tasks run on that thread.
     */
    private Handler sendHandler = new Handler();
    /**
     * True from scheduleSend until the task runs or the timer is cleared; it gates
     * cancelPendingSend and updatePendingTemperature.
     */
    private boolean sendPending = false;

    public ThermostatModel(Integer deviceId) {
        // The map entry for deviceId must be a ThermostatDevice2, or the cast throws
        // ClassCastException; a missing id leaves zone null.
        zone = (ThermostatDevice2) HomeCenterState.getInstance().getPluginMap().get(deviceId);
    }


    public StatusProvider currentStatus() {

        // The time-setting states carry the current time, while SCHEDULE and SCHEDULE_MANUAL carry
        // the next target level timestamp; any state not listed falls back to plain MANUAL.
        switch (zone.getThermostatState()) {
            case HOLD:
                return new ModeStatus(StatusProvider.Mode.HOLD);
            case TIME_SETTING:
                return new ModeUntilStatus(StatusProvider.Mode.MANUAL, zone.getCurrentTime());
            case SCHEDULE:
                return new ScheduleStatus(zone.getNextTargetLevelTimestamp());
            case SCHEDULE_MANUAL:
                return new ModeUntilStatus(StatusProvider.Mode.MANUAL, zone.getNextTargetLevelTimestamp());
            case SCHEDULE_TIME_SETTING:
                return new ScheduledModeStatus(StatusProvider.Mode.SCHEDULE, StatusProvider.Mode.MANUAL, zone.getCurrentTime());
            case SCHEDULE_VACATION:
                return new ModeStatus(StatusProvider.Mode.VACATION);
            default:
                return new ModeStatus(StatusProvider.Mode.MANUAL);
        }
    }

    public List<PickerItem> getModeItems() {
        return zone.buildTimeOptions(true);
    }

    public int getSelectedId() {
        return zone.getTimeIndex();
    }

    public void clearTimeSetting() {
        // Only a scheduled zone is resumed; in any other state this does nothing.
        if (zone.isScheduled()) {
            zone.resumeSchedule("ScheduleTimeSetting");
        }

    }

    /**
     * The parameter shadows the device field, so stages come from the given HeatingZone; current
     * text is returned as first and next text as second.
     */
    public Pair<String, String> getScheduleStageTexts(HeatingZone zone) {
        ScheduleStagePair stagePair = new HeatingZoneWrapper(zone).getScheduleStagesNow();

        return new Pair<>(stagePair.getCurrent().getText(), stagePair.getNext().getText());
    }

    public HoldStatus getHoldState() {

        // A party duration of 0 means an open-ended hold; any other value gives a timed hold whose
        // end is computed by getHoldEndTime.
        if (zone.getPartyDuration() == 0) {
            return new HoldStatus(HoldStatus.HoldType.HOLD);
        } else {

            DateDisplay timeSpan = DateDisplay.ofSeconds(getHoldEndTime());
            return new HoldStatus(HoldStatus.HoldType.TIME, timeSpan, getHoldEndTime());
        }

    }


    protected long getHoldEndTime() {
        // The end is now plus the party duration in seconds; for example, a duration of 3600 at
        // now = 1000000 gives 1003600.
        return TimeUtils.currentSeconds() + zone.getPartyDuration();
    }

    public void cancelPendingSend() {
        if(sendPending) {
            cancelTimer();
        }
    }

    private void cancelTimer() {
        // Passing null removes every callback and message on this handler, not just the latest
        // send task.
        sendHandler.removeCallbacksAndMessages(null);
        sendPending = false;
    }

    public void scheduleSend(Float value, boolean isMax, boolean isOff, ThermostatPresenter.OnSendCallback callback) {

        // Clearing first keeps at most one send queued, and each call restarts the full 15000 ms
        // (15 second) wait.
        cancelTimer();

        sendPending = true;
        sendHandler.postDelayed(createSendTask(value, isMax, isOff, callback), 15000);
    }

    protected Runnable createSendTask(final Float value, final boolean isMax, final boolean isOff, final ThermostatPresenter.OnSendCallback callback) {
        // The lambda captures the values given at scheduling time, not later edits.
        return () -> sendTemperature(value, isMax, isOff, callback);
    }

    private void sendTemperature(Float value, boolean isMax, boolean isOff, ThermostatPresenter.OnSendCallback callback) {

        Integer HOLDDuration = zone.getPartyDuration();

        // The mode is built the same way as in getHoldState: a hold when the duration is 0,
        // otherwise a timed mode from the duration widened to Long.
        ModeItem mode = (HOLDDuration == 0)?
                new ModeItem(ModeItem.Mode.HOLD)
                : new ModeItem(Long.valueOf(HOLDDuration));

        applySetpoint(mode, value, isMax, isOff);

        // The caller's callback fires only after the device update and analytics call in
        // applySetpoint have run.
        callback.onSend();

        sendPending = false;
    }

    public void applySetpoint(ModeItem mode, float value, boolean isMax, boolean isOff) {
        // isMax wins over isOff, and value is used only when both flags are false, paired with the
        // device unit.
        ValueItem temperature =  isMax? new ValueItem(ValueItem.SpecialValue.MAX)
                : isOff? new ValueItem(ValueItem.SpecialValue.OFF) :
                new ValueItem(value, zone.getUnitOrDefault());

        zone.applyOption(mode, temperature);

        // Any deferred send still queued is dropped, so older values cannot overwrite this
        // setpoint later.
        cancelTimer();

        // Recorded for every apply, whether it comes directly from the presenter or from a
        // deferred send task.
        AnalyticsManager.getInstance().trackEventNow(
                AnalyticsManager.EventCategory.MIAMI,
                ThermostatActionEvent.SET_DEVICE,
                ControlOrigin.EXTENDED_VIEW.name());
    }

    public void setHeating(Boolean active) {
        // Unboxing a null active throws NullPointerException; true writes 2 and false writes 0,
        // and isHeatingActive treats only 2 as active.
        if(active) {
            zone.setLocalProtection(2);
        } else {
            zone.setLocalProtection(0);
        }
    }

    public boolean isHeatingActive() {
        return zone.getLocalProtectionState() == 2;
    }

    public void updatePendingTemperature(Float value, boolean isMax, boolean isOff) {
        // The new task is posted with no delay and a no-op callback. When it runs, applySetpoint
        // clears the handler, which removes the original delayed task, so the old values are never
        // sent and the original callback never fires.
        if(sendPending) {
            sendHandler.post(createSendTask(value, isMax, isOff, ThermostatModel::emptyAction));
        }
    }

    public SpannableStringBuilder getIconText() {
        int charCode;
        // Levels 255 and 15 or below share one code, and each band above has its own; for example,
        // 70 fails the >85 check but passes >65, giving 105.
        if(zone.getBatteryLevel() == 255) {
            charCode = 108;
        } else if(zone.getBatteryLevel() > 85) {
            charCode = 104;
        } else if(zone.getBatteryLevel() > 65) {
            charCode = 105;
        } else if(zone.getBatteryLevel() > 40) {
            charCode = 106;
        } else if(zone.getBatteryLevel() > 15) {
            charCode = 107;
        } else {
            charCode = 108;
        }

        SpannableStringBuilder iconText = new SpannableStringBuilder(String.valueOf((char) charCode));

        // The span covers exactly the single character, range 0 to 1.
        SpanFormatter.applySpan(0, 1, iconText);

        return iconText;
    }

    public ThermostatColor getIconColor() {
        // Only level 255 gives RED; every other level, however low, gives BLUE.
        if(zone.getBatteryLevel() == 255) {
            return ThermostatColor.RED;
        } else {
            return ThermostatColor.BLUE;
        }
    }

    public void loadHeatingZone(ChangeCallbackZone callback) {

        final int zoneId = zone.getHeatingZoneId();
        HeatingZoneRequest getZone = new HeatingZoneRequest(zoneId);
        // A successful response is cast to HeatingZone and passed on to the caller's onGet.
        ServiceLocator.getInstance().getHcApiService().sendWithCallback(getZone, new ResponseCallback() {
            @Override
            public void onFailure(Object exception) {
                handleError((ApiException) exception);
            }

            @Override
            public void onSuccess(Object response) {
                handleZone((HeatingZone) response);
            }

            public void handleZone(HeatingZone zone) {
                callback.onGet(zone);
            }

            public void handleError(ApiException exception) {

            }
        });

    }

    /**
     * Passed as the callback by updatePendingTemperature, so immediate re-sends do not trigger the
     * presenter's completion refresh.
     */
    private static void emptyAction() {
        // intentionally empty send callback
    }

    public ThermostatDevice2 getZone() {
        return zone;
    }

    public Room getRoom() {
        return zone.getRoom();
    }

    public boolean isTemperatureZero() {
        return zone.getNextTargetLevel() == 0;
    }

    public List<Room> getAvailableSchedules() {
        // These rooms are what the presenter wraps into ScheduleItem entries when the device has
        // no room.
        List<Room> schedules = UiUtils.toList(HomeCenterState.getInstance().getGroupMap());

        Iterator<Room> iter = schedules.iterator();
        while (iter.hasNext()) { //remove entries with id 0
            Room scheduleItem = iter.next();
            if(scheduleItem.getId().equals(0)) {
                iter.remove();
            }
        }

        return schedules;
    }
    
    public void selectScheduleById(final int id, final ChangeCallback callback) {
        
        // On success the heating zone id is updated before the caller is told, so onChanged
        // already sees the new zone assignment.
        zone.changeRoom(0, id, new Device.RoomChangeCallback() {
            @Override
            public void onSuccess4() {

                activateZone(id);
                callback.onChanged();
            }

            @Override
            public void onFailure4() {
                callback.onChangeFailed();
            }
        });
        
        
    }

    protected void activateZone(final int id) {
        HeatingZone selectedZone = ServiceLocator.getInstance().getHeatingZoneManager().findZoneByRoomId(id);
        // If no zone belongs to the room, the device keeps its previous heating zone id.
        if (selectedZone != null) {
            zone.setHeatingZoneId(selectedZone.getId());
        }
    }

    public boolean canUseThermostat() {
        // Only a superuser profile passes; the presenter uses this to choose between the
        // no-heating-zone message and just hiding the loader.
        return HomeCenterState.getInstance().getProfile().isSuperuser();
    }

    /**
     * Invoked by loadHeatingZone with the zone from a successful response.
     */
    public interface ChangeCallbackZone {
        void onGet(HeatingZone zone);
    }

    /**
     * bindMode in the presenter picks one of these from the device state.
     */
    public enum ThermostatMode {
        SCHEDULE, VACATION, MANUAL
    }

    public enum ThermostatColor {
        RED, BLUE
    }

    /**
     * onChanged follows a successful room change and zone activation; onChangeFailed follows the
     * device's failure callback.
     */
    public interface ChangeCallback {
        void onChanged();
        void onChangeFailed();

    }

}
