/*
 * Base for thermostat controls that show the current temperature, target level, mode and
 * manual-mode time, and let the user change them through selection dialogs. A subclass assigns the
 * views, then calls bindViews, which loads the temperature, time and mode lists from the
 * thermostat and wires the mode button. onPause refreshes everything from the thermostat, with
 * each part gated on the thermostat's type and on which views exist. The listeners and callbacks
 * work in pairs: a listener opens a dialog preselected at the thermostat's current index, and its
 * callback updates the screen first and then sends the choice to the thermostat.
 */
package com.ralmefen.backend.baseControls;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.ButtonSelection;
import com.ralmefen.backend.customViews.ThermostatTemperature;
import com.ralmefen.backend.customViews.dialogSelection.PickerCallback;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.dialogSelection.ResourceItem;
import com.ralmefen.backend.customViews.dialogSelection.ValueItem;
import com.ralmefen.backend.customViews.dialogSelection.ModeItem;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.icons.download.RoomIcon;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.SystemInfo;
import com.ralmefen.backend.model.thermostat.HcThermostatDevice;
import com.ralmefen.backend.model.thermostat.ThermostatDevice;
import com.ralmefen.backend.model.thermostat.ThermostatModeDevice;
import com.ralmefen.backend.model.thermostat.ThermostatSetpoint;
import com.ralmefen.logging.Logger;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

abstract public class BaseControlThermostat extends BaseControl {

    /**
     * Initialized to UNDEFINED, but the constructor sets DEVICE; onPause treats only ROOM
     * specially.
     */
    protected ControlRange controlRange = ControlRange.UNDEFINED;
    protected ThermostatDevice thermostat;

    protected ImageView iconView;
    protected TextView nameText;
    protected TextView valueText;
    protected TextView roomText;
    protected TextView modeText;
    protected TextView temperatureText;
    protected TextView targetText;
    protected TextView timeText;
    protected ThermostatTemperature temperatureDial;
    protected ButtonSelection timeSelection;
    protected ButtonSelection modeSelection;
    protected Room room;

    /**
     * Static, so shared by every thermostat control; each bindViews call overwrites both values
     * for all instances.
     */
    static private int thermostatPageWidth = 4;
    static private int thermostatPageHeight = 28;
    protected Integer modeId;
    /**
     * bindViews replaces temperatureOptions and timeOptions with the thermostat's lists, while
     * modeOptions keeps its own list, which is cleared and refilled there.
     */
    protected List<PickerItem> temperatureOptions = new ArrayList<>();
    protected List<PickerItem> timeOptions = new ArrayList<>();
    protected List<PickerItem> modeOptions = new ArrayList<>();
    protected String unit;

    /**
     * In room mode this layout is hidden while the thermostat reports isDead.
     */
    protected ViewGroup contentLayout;

    public BaseControlThermostat(BaseActivity activity, ThermostatDevice thermostatDevice) {
        super(activity);
        thermostat = thermostatDevice;
        super.setDevice(thermostatDevice);
        controlRange = ControlRange.DEVICE;
    }

    /**
     * Must run after the subclass assigns its views, since it reads modeSelection. Until it runs,
     * the option lists are empty and the mode dialog shows the no-modes toast.
     */
    protected void bindViews() {

        unit = SystemInfo.getTemperatureUnitName();

        if (thermostat instanceof ThermostatSetpoint) {
            if (SystemInfo.isFahrenheit()) {
                thermostatPageWidth = 39;
                thermostatPageHeight = 86;
            } else {
                thermostatPageWidth = 5;
                thermostatPageHeight = 30;
            }
        } else {
            if (SystemInfo.isFahrenheit()) {
                thermostatPageWidth = 39;
                thermostatPageHeight = 82;
            } else {
                thermostatPageWidth = 4;
                thermostatPageHeight = 28;
            }
        }

        updateTemperatureOptions();
        updateTimeOptions();
        updateModeOptions();

        if (modeSelection != null) {
            modeSelection.setOnClickListener(this::showModeDialog);
        }
    }

    private void showModeDialog(View view) {
        if (modeOptions.isEmpty()) {
            BaseApplication.getInstance().showToast(R.string.thermostat_no_modes_available).show();
        } else {
            // Position 0 is preselected, not the current mode.
            mainActivity.getSessionHelper().showSelectionDialog(thermostat.getAddress(),
                    modeOptions, 0, modeCallback);

            AnalyticsManager.getInstance().sendScreenView("Thermostat Mode Select");
        }
    }

    protected void updateTemperatureOptions() {
        temperatureOptions = thermostat.getTemperatureOptions();
    }

    protected void updateTimeOptions() {
        timeOptions = thermostat.getTimeOptions();
    }

    /**
     * Builds one ResourceItem per supported mode id, paired with its text. onModeSelected later
     * passes the item's getValue to selectMode.
     */
    protected void updateModeOptions() {

        modeOptions.clear();
        List<Integer> modeIds = thermostat.getSupportedModeList();
        for (int modeId : modeIds)
            modeOptions.add(new ResourceItem(modeId, thermostat.getModeText(modeId)));

    }

    @Override
    public void onPause() {
        BaseApplication.logDebug("BaseControlThermostat UPDATE");

        // Every range other than ROOM, including DEVICE and UNDEFINED, takes the device path with
        // its type icon.
        if (controlRange == ControlRange.ROOM) {
            updateRoomInfo();
        } else {
            updateDeviceInfo();
            DeviceIcon.setDeviceIconDefault(
                    thermostat.getIconId(), thermostat.getKnownType(), thermostat.getValueAsInt(),
                    iconView,
                    mainActivity, false);
        }

        if (valueText != null) {
            // The value comes from getDoubleValue, so "#.##" keeps up to two decimals. Example:
            // 21.5 becomes "21.5" followed by the unit name.
            DecimalFormat df = new DecimalFormat("#.##");
            // HALF_UP rounds a tie upward and "#" drops trailing zeros, so 21.125 shows as 21.13
            // and 21.0 as 21.
            df.setRoundingMode(RoundingMode.HALF_UP);
            double value = thermostat.getDoubleValue();
            String unit = SystemInfo.getTemperatureUnitName();
            valueText.setText(df.format(value) + unit);
        }

        // Setpoint and mode thermostats read their int value as the current mode id for the mode
        // label and modeId.
        if (thermostat instanceof ThermostatSetpoint || thermostat instanceof ThermostatModeDevice) updateSetpoint();
        // Both the field and the setTargetLevel hook receive the level, so subclasses can react to
        // it.
        if (thermostat instanceof ThermostatSetpoint || thermostat instanceof HcThermostatDevice) {
            targetLevel = thermostat.getTargetLevel();
            setTargetLevel(thermostat.getTargetLevel());
            if (targetText != null) {
                targetText.setText(thermostat.getFormattedValue());
            }
        }
        if (thermostat instanceof HcThermostatDevice) { // Update only time for danfoss thermostat
            // getCurrentTime is treated as seconds. It is multiplied by 1000 for Date, which feeds
            // only the log line, and stored unchanged as the absolute end time for setManualTime.
            Date date = new Date(thermostat.getCurrentTime() * 1000);
            BaseApplication.logDebug("manual time: " + thermostat.getCurrentTime() + "date: " + date.toString());
            manualTime = thermostat.getCurrentTime();
            setManualTime(thermostat.getCurrentTime());
        }

        // The dial shows both the current value and the target level from the same refresh.
        if (temperatureDial != null) {
            ThermostatTemperature temperatureSlider = temperatureDial;
            // The dial takes getDoubleValue, the same value valueText uses.
            temperatureSlider.setCurrentValue(thermostat.getDoubleValue());
            temperatureSlider.setTargetValue(thermostat.getTargetLevel());
        }
    }

    protected void updateSetpoint() {
        if (modeSelection != null) {
            modeSelection.setText(thermostat.getModeText(thermostat.getIntValue()));
        }
        modeId = thermostat.getIntValue();
    }

    protected void updateDeviceInfo() {

        // Base device handling runs before the name and room texts are set.
        super.onDeviceUpdated(thermostat);

        nameText.setText(thermostat.getAddress());

        if (roomText != null) {
            SparseArray<Room> rooms = HomeCenterState.getInstance().getGroupMap();
            Room room = rooms.get(thermostat.getRoomId());
            // A missing room is reported as an error instead of throwing, and roomText keeps its
            // old text.
            if (room == null){
                BaseActivity.getBaseInstance2().getSecondaryHelper()
                        .reportError(new Exception("BaseControlThermostat updateDevice room == null, rooms size: " + rooms.size()));
            } else {
                roomText.setText(room.getName());
            }
        }
    }

    /**
     * Requires room to be set and its section id to be present in the device map; each view is
     * optional.
     */
    protected void updateRoomInfo() {

        if (nameText != null) {
            nameText.setText(room.getName());
        }

        if (roomText != null) {
            roomText.setText(HomeCenterState.getInstance().getDeviceMap().get(room.getSectionId()).getName());
        }

        if (iconView != null) {
            RoomIcon.setRoomImage(room.getIconId(), iconView, mainActivity);
        }

        if (contentLayout != null) {
            if (thermostat.isDead()) {
                contentLayout.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Absolute end time of manual mode in seconds, copied from the thermostat in onPause.
     */
    protected long manualTime;

    protected void setManualTime(long time) {

        // Example: an end time 5400 seconds from now gives a diff of 5400, which
        // formatDurationRounded formats; an end time at or before now shows "-".
        long diff = time - TimeUtils.currentSeconds();

        if (diff > 0) {
            String manualTime = TimeUtils.formatDurationRounded(diff, false);
            setTimeText(manualTime);
        } else {
            setTimeText("-");
        }
    }

    /**
     * Writes to whichever of timeText and timeSelection the layout has.
     */
    protected void setTimeText(String time) {

        if (timeText != null) {
            timeText.setText(time);
        }

        if (timeSelection != null) {
            timeSelection.setText(time);
        }
    }

    protected Double targetLevel;
    /**
     * Hook with no effect here; onPause and both temperature callbacks call it with the new level.
     */
    protected void setTargetLevel(Double targetLevel) {
        // Override in inherited classes
    }

    /**
     * Subclasses attach this to a view. The dialog preselects the thermostat's current temperature
     * index and answers through temperatureCallback.
     */
    protected View.OnClickListener temperatureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mainActivity.getSessionHelper().showSelectionDialog(
                    thermostat.getAddress(), temperatureOptions, getTemperaturePosition(), temperatureCallback);

            AnalyticsManager.getInstance().sendScreenView("Thermostat Temperature Select");
        }
    };

    protected int getTemperaturePosition() {
        return thermostat.getTemperatureIndex();
    }

    protected int getTimePosition() {
        return thermostat.getTimeIndex();
    }

    protected PickerCallback temperatureCallback = new PickerCallback() {
        @Override
        public void onResponse(PickerItem item) {

            Logger.logThermostat("selected value: " + item.getClass());

            // The item must be a ValueItem. Its float is widened for the hook, shown on the dial
            // (which must be assigned at this point), and then sent to the thermostat.
            setTargetLevel((double) ((ValueItem) item).getFloatValue());
            temperatureDial.setTargetValue(((ValueItem)item).getFloatValue());
            thermostat.setTargetLevel(((ValueItem)item).getFloatValue());
        }
    };

    protected View.OnClickListener timeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mainActivity.getSessionHelper().showSelectionDialog(
                    thermostat.getAddress(), timeOptions, getTimePosition(), timeCallback);

            AnalyticsManager.getInstance().sendScreenView("Thermostat Time Select");
        }
    };

    protected PickerCallback timeCallback = new PickerCallback() {
        @Override
        public void onResponse(PickerItem item) {

            Logger.logThermostat("time change callback: " + item);

            // The ModeItem carries an absolute end time, and the text shows the time left before
            // the thermostat is told.
            setManualTime(((ModeItem) item).getAbsoluteValue());
            thermostat.setTime(((ModeItem)item).getAbsoluteValue());
        }
    };

    private PickerCallback modeCallback = this::onModeSelected;

    private void onModeSelected(PickerItem item) {
        selectMode(((ResourceItem) item).getValue());
    }

    /**
     * Public, so a mode can be applied from outside the dialog. modeSelection must be assigned
     * because it is updated without a null check, while modeText is optional. The screen is
     * updated before setModeValue reaches the thermostat.
     */
    public void selectMode(int mode) {
        modeId = mode;

        BaseApplication.logDebug("BaseControlThermostat ON MODE SELECTED !!!: " + mode);
        modeSelection.setText(thermostat.getModeText(mode));

        if (modeText != null) {
            modeText.setText(thermostat.getModeText(mode));
        }

        thermostat.setModeValue(modeId);
    }

    @Override
    public int getItemId() {
        return thermostat.getPort();
    }
}
