/*
 * Drives a single on/off row for a ColorDimmer device, shown as a slide switch or, for door locks,
 * as a toggle button. bindListeners picks the mode and wires the icon, slider and toggle to the
 * command paths. Each user action first updates the local value and icon through setValue, then
 * sends the device command through sendCommand, which also records analytics. onPause reads the
 * device back into the labels and the value.
 */
package com.ralmefen.backend.baseControls;

import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.ControlBinarySlide;
import com.ralmefen.backend.customViews.ToggleButtonUiChangable;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.CommandSource;
import com.ralmefen.backend.helpers.analytics.event.names.DeviceType;
import com.ralmefen.backend.icons.IconReference;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.model.ColorDimmer;
import com.ralmefen.backend.model.Room;

public class BinarySwitchControl extends BaseControl {

    protected TextView label;
    protected ImageView icon;
    protected TextView roomLabel;
    protected ColorDimmer device;
    protected View view;
    protected ControlBinarySlide slider;
    protected ToggleButtonUiChangable toggleButton;
    /**
     * Last value pushed to the UI: 0 means off and any other number on. Locks use 255 for on,
     * other switches 1.
     */
    protected int value;
    /**
     * True for door locks. It stays false until bindListeners runs, so before that a lock is
     * handled as a plain switch by every command and display path.
     */
    protected Boolean binaryMode = false;
    protected ControlLocation source;
    protected ControlRange range;


    public BinarySwitchControl(BaseActivity activityContext, ColorDimmer _device) {
        super(activityContext);
        BaseApplication.logTrace("BaseControlBinarySwitch");
        this.device = _device;
        setDevice(this.device);
        range = ControlRange.DEVICE;
    }

    // ----  binding ----
    protected void bindListeners() {
        // Locks show only the toggle button and use lock commands, while every other device shows
        // only the slider. Either view may be absent from the layout, so each is null-checked.
        if (device.isDoorLockDevice()) {
            binaryMode = true;
            if (slider != null) {
                slider.setVisibility(View.GONE);
            }
            if (toggleButton != null) {
                toggleButton.setVisibility(View.VISIBLE);
            }
        } else {
            binaryMode = false;
            if (slider != null) {
                slider.setVisibility(View.VISIBLE);
            }
            if (toggleButton != null) {
                toggleButton.setVisibility(View.GONE);
            }
        }
        icon.setOnClickListener(clickListener);
        if (slider != null) {
            slider.setOnCheckedChangeListener(this::onToggle);
        }

        if (toggleButton != null) {
            toggleButton.setBackgroundDrawable(mainActivity.getResources().getDrawable(R.drawable.binary_switch_default_selector));
            toggleButton.setOnCheckedChangeListener(this::onToggleChanged);
        }
    }

    private void onToggle(Boolean toggled) {
        toggleOnOff(toggled);
    }

    private void onToggleChanged(CompoundButton buttonView, boolean isChecked) {
        toggleOnOff(isChecked);
    }

    @Override
    public void onPause() {
        // Refreshes the control from the device's current state: base updates first, then the
        // address label, the room name from the group map, and the value, which also redraws the
        // icon.
        super.onDeviceUpdated(device);
        super.onPause();
        BaseApplication.logDebug("value: " + device.getValueAsInt());
        this.label.setText(device.getAddress());

        if (this.roomLabel != null) {
            SparseArray<Room> rooms = HomeCenterState.getInstance().getGroupMap();
            // A room id missing from the group map leaves the room label unchanged.
            Room room = rooms.get(device.getRoomId());
            if (room != null) {
                this.roomLabel.setText(room.getName());
            }
        }
        setValue(device.getValueAsInt());
        BaseApplication.logDebug("__________DEAD: " + device.isDead());
    }

    @Override
    public int getItemId() {
        return this.device.getPort();
    }

    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Named off because a nonzero value means the device is on and the click switches it
            // off. A lock at 255 gives off true, value 0 and unsecureLock; a lock at 0 gives off
            // false, value 255 and secureLock.
            boolean off = BinarySwitchControl.this.isOn(value);
            if (binaryMode) {
                BinarySwitchControl.this.setValue(off ? 0 : 255);
                sendCommand(off);
            } else {
                BinarySwitchControl.this.setValue(off ? 0 : 1);
                sendCommand(off);
            }
        }
    };

    // Lock devices use 255/0 as their values, other switches 1/0
    private void toggleOnOff(boolean on) {
        if (binaryMode) {
            BinarySwitchControl.this.setValue(on ? 255 : 0);
            // sendCommand takes the opposite flag, so on true leads to turnOn or secureLock, and
            // on false to turnOff or unsecureLock.
            sendCommand(!on);
        } else {
            BinarySwitchControl.this.setValue(on ? 1 : 0);
            sendCommand(!on);
        }
    }

    private void setValue(int value) {
        this.value = value;
        // Plugs draw their own icon; other devices get the default icon for their type at the
        // current value.
        if (device.getIsPlug()) {
            updateIcon();
        } else {
            DeviceIcon.setDeviceIconDefault(this.device.getIconId(), this.device.getKnownType(), value, this.icon, this.mainActivity, false);
        }

        // The toggle is synced only in lock mode, through setCheckedFromCode rather than
        // setChecked.
        if (this.toggleButton != null && binaryMode) {
            boolean on = isOn(this.value);
            this.toggleButton.setCheckedFromCode(on);
        }
        if (this.slider != null) {
            // Any positive value, 1 or 255, shows the slider as checked.
            slider.setChecked(value > 0);
        }
    }

    private boolean isZero(int value) {
        return (value == 0);
    }

    private boolean isOn(int value) {
        return !isZero(value);
    }

    /**
     * isOn true sends the off-side command: unsecureLock for locks, turnOff for switches. False
     * sends secureLock or turnOn. Analytics are recorded before the command in both cases.
     */
    private void sendCommand(Boolean isOn) {
        trackAnalytics();
        if (isOn) {
            if (binaryMode) {
                device.unsecureLock();
            } else {
                device.turnOff();
            }
        } else {
            if (binaryMode) {
                device.secureLock();
            } else {
                device.turnOn();
            }
        }
    }

    private void trackAnalytics() {
        // Each command logs two events: a generic one carrying the control location name, or an
        // empty label, and a switch-specific one labelled with the app prefix plus that name.
        if (source != null) {
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.UNSPECIFIC_DEVICE_CONTROL, CommandSource.FROM_APP, source.name());
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.SPECIFIC_DEVICE_CONTROL, DeviceType.SWITCHES, DeviceType.fromApp + " " + source.name());
        } else {
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.UNSPECIFIC_DEVICE_CONTROL, CommandSource.FROM_APP, "");
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.SPECIFIC_DEVICE_CONTROL, DeviceType.SWITCHES, DeviceType.fromApp);
        }
    }

    private void updateIcon() {
        // Uses the device's own drawable when it has an IconReference, otherwise the plug icon
        // helper.
        if (device.getIcon() instanceof IconReference) {
            icon.setImageDrawable(((IconReference) device.getIcon()).getDrawable());
        } else {
            DeviceIcon.setPlugIcon(mainActivity, device, icon);
        }
    }
}
