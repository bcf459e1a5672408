/*
 * Shows a schedule-capable thermostat: name, target level, time or hold text, icon and a status
 * view. onPause runs the parent's update, then refreshValues, then updateStatus, while TimeUtils
 * ticks refresh only the time text. Position lookups and temperature options are taken from
 * thermostat2, overriding the parent's hooks. thermostat2 is the parent's thermostat field cast to
 * ThermostatDevice2, so both names refer to the same device; timeText2 is optional, whereas
 * nameText, levelText, iconView and statusView must be set before an update.
 */
package com.ralmefen.backend.baseControls;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.customViews.thermostat_status.RalmefenThermostatStatus;
import com.ralmefen.backend.customViews.thermostat_status.ModeStatus;
import com.ralmefen.backend.customViews.thermostat_status.ModeUntilStatus;
import com.ralmefen.backend.customViews.thermostat_status.ScheduleStatus;
import com.ralmefen.backend.customViews.thermostat_status.ScheduledModeStatus;
import com.ralmefen.backend.customViews.thermostat_status.SpanFormatter;
import com.ralmefen.backend.customViews.thermostat_status.StatusProvider;
import com.ralmefen.backend.helpers.ValueFormatter;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.icons.IconReference;
import com.ralmefen.backend.model.thermostat.ThermostatDevice2;
import com.ralmefen.logging.Logger;

public abstract class ThermostatControl extends StatusControl implements TimeUtils.Listener {

    protected ThermostatDevice2 thermostat2;
    protected RalmefenThermostatStatus statusView;
    protected TextView timeText2;
    protected TextView levelText;
    protected TextView auxText;

    public ThermostatControl(BaseActivity baseActivity, ThermostatDevice2 thermostatDevice) {
        super(baseActivity, thermostatDevice);
        // The parent stores the device in thermostat, so this cast runs after super and keeps a
        // typed reference to the same object.
        this.thermostat2 = (ThermostatDevice2) thermostat;
    }

    @Override
    protected int getTemperaturePosition() {
        return thermostat2.getTemperatureIndex();
    }
    @Override
    protected int getTimePosition() {
        return thermostat2.getTimeIndex();
    }

    @Override
    protected void setTimeText(String s) {
        // timeText2 may be absent in some layouts, so text is dropped when it is null.
        if (timeText2 != null) {
            timeText2.setText(s);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshValues();
        updateStatus();
    }

    /**
     * Name, time text, setpoint text and icon are refreshed in that order; the icon must be an
     * IconReference or the cast throws.
     */
    protected void refreshValues() {
        Logger.logThermostat("update: " + thermostat2);
        nameText.setText(thermostat.getAddress());
        refreshTime();
        updateSetpointText();
        iconView.setImageDrawable(((IconReference) thermostat.getIcon()).getDrawable());
    }

    /**
     * Operating mode 0 always shows the scheduled status and leaves the view's visibility as it
     * was. Otherwise the view is made visible and the status follows the thermostat state; a state
     * not listed keeps the previous status.
     */
    protected void updateStatus() {
        if (thermostat2.getOperatingMode().equals(0)) {
            statusView.setStatus(new ScheduledModeStatus(StatusProvider.Mode.SCHEDULE, StatusProvider.Mode.MANUAL, thermostat2.getCurrentTime()));
        } else {
            statusView.setVisibility(View.VISIBLE);
            switch (thermostat2.getThermostatState()) {
                case SCHEDULE_VACATION:
                    statusView.setStatus(new ModeStatus(StatusProvider.Mode.VACATION));
                    break;
                case SCHEDULE_TIME_SETTING:
                    statusView.setStatus(new ScheduledModeStatus(StatusProvider.Mode.SCHEDULE, StatusProvider.Mode.MANUAL, thermostat2.getCurrentTime()));
                    break;
                case TIME_SETTING:
                    statusView.setStatus(new ModeUntilStatus(StatusProvider.Mode.MANUAL, thermostat2.getCurrentTime()));
                    break;
                case SCHEDULE:
                    statusView.setStatus(new ScheduleStatus(thermostat2.getNextTargetLevelTimestamp()));
                    break;
                case HOLD:
                    statusView.setStatus(new ModeStatus(StatusProvider.Mode.HOLD));
                    break;
                case SCHEDULE_MANUAL:
                    statusView.setStatus(new ModeUntilStatus(StatusProvider.Mode.MANUAL, thermostat2.getNextTargetLevelTimestamp()));
                    break;
            }
        }
    }

    /**
     * Hold shows the hold text; a scheduled thermostat shows the next target level time; otherwise
     * the current time is shown.
     */
    public void refreshTime() {
        if (thermostat2.isHold()) {
            showHoldText();
        } else {
            if (thermostat2.isScheduled()) {
                setManualTime(thermostat2.getNextTargetLevelTimestamp());
            } else {
                setManualTime(thermostat2.getCurrentTime());
            }
        }
    }

    /**
     * Operating mode 0 shows OFF and 31 shows MAX; any other mode shows the formatted target
     * level.
     */
    public void updateSetpointText() {
        int operatingMode = thermostat2.getOperatingMode();
        switch (operatingMode) {
            case 0:
                levelText.setText("OFF");
                break;
            case 31:
                levelText.setText("MAX");
                break;
            default:
                levelText.setText(ValueFormatter.format(thermostat.getTargetLevel()));
                break;
        }
    }

    /**
     * Uses the hold string resource, shown only when timeText2 exists.
     */
    public void showHoldText() {
        String text = getContext().getResources().getString(R.string.hold);
        if (timeText2 != null) {
            timeText2.setText(text);
        }
    }

    @Override
    protected void updateTemperatureOptions() {
        // Replaces the parent's temperatureOptions with the thermostat's own list.
        temperatureOptions = thermostat2.getTemperatureOptions();
    }

    /**
     * Builds a one-character "p" text, has SpanFormatter style the range 0 to 1, and shows it in
     * auxText.
     */
    protected void showAuxText() {
        SpannableStringBuilder p = new SpannableStringBuilder("p");
        SpanFormatter.applySpan(0, 1, p);
        auxText.setText(p);
    }

    /**
     * The parent's tick runs first; each tick then refreshes only the time text, not the setpoint
     * or the status.
     */
    @Override
    public void tick() {
        super.tick();
        refreshTime();
    }

}
