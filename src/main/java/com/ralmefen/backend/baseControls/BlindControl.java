/*
 * Controls roller blinds through a seek bar plus open, close, slats and stop buttons, either for
 * one device or for a room, section or the whole home. All commands act on the inherited devices
 * list, while device, room and section decide what the labels and icon show. onPause refreshes the
 * view from the first of these that is set. The seek bar moves the icon live while dragging and
 * sends the position to the devices only when the drag ends. setPosition is the shared path that
 * stores value, moves the seek bar unless the change came from it, and reloads the icon only when
 * its ten-step level changes.
 */
package com.ralmefen.backend.baseControls;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.R;
import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.seekbar.SeekBarContracts;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.CommandSource;
import com.ralmefen.backend.helpers.analytics.event.names.DeviceType;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.icons.download.RoomIcon;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Section;
import com.ralmefen.backend.model.SwitchDevice;

import java.util.List;

public abstract class BlindControl extends BaseControl {

    protected TextView nameLabel;
    protected ImageView icon;
    protected TextView roomLabel;
    protected com.ralmefen.backend.customViews.seekbar.SeekBarContracts.SeekBarView seekBar;
    protected Button openButton;
    protected Button closeButton;
    /**
     * Last position shown. Close sends 0 and open sends 100.
     */
    protected int value;
    protected Device device;
    protected Room room;
    protected Section section;
    /**
     * Level of the icon last drawn, as returned by toLevel. The value -1 forces the next
     * setPosition to redraw.
     */
    protected int iconLevel;
    protected Button slatsButton;
    protected Button stopButton;
    protected ControlLocation source;
    protected ControlRange range;

    public BlindControl(BaseActivity activityContext, Device _device) {
        super(activityContext);
        this.device = _device;
        setDevice(this.device);
        range = ControlRange.DEVICE;
    }

    protected SeekBarContracts.SeekBarChangeListener seekBarListener = new SeekBarContracts.SeekBarChangeListener() {

        @Override
        public void onStopTracking(SeekBarContracts.SeekBarView seekBar) {
            BaseApplication.logTrace("base blind Seekbar onStopTracking");
            trackAnalytics();
            int seekBarProgress = seekBar.getProgress();
            HomeCenterState.getInstance().getApi().applyValueToAll(devices, seekBarProgress);
        }

        @Override
        public void onStartTracking(SeekBarContracts.SeekBarView slider) {

        }

        @Override
        public void onProgressChanged(SeekBarContracts.SeekBarView seekBar, int progress, boolean fromUser) {
            // fromSeekBar true keeps setPosition from writing the progress back into the bar being
            // dragged, so only value and icon follow the finger.
            setPosition(progress, true);
        }
    };

    protected void bindListeners() {
        if (seekBar != null) {
            BaseApplication.logTrace("base blind Seekbar listener");
            seekBar.setOnSeekBarChangeListener(seekBarListener);
        }

        // Open and close are wired only as a pair, as are slats and stop. A layout with just one
        // button of a pair gets no listener for either.
        if (openButton != null && closeButton != null) {
            openButton.setOnClickListener(openListener);
            closeButton.setOnClickListener(closeListener);
        }

        if (slatsButton != null && stopButton != null) {
            slatsButton.setOnClickListener(slatsListener);
            stopButton.setOnClickListener(stopListener);
        }
        if (icon != null)
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the icon toggles only when the device is a SwitchDevice; other types
                    // ignore the tap.
                    if (device instanceof SwitchDevice) {
                        SwitchDevice switchDevice = (SwitchDevice) device;
                        switchDevice.toggle2();
                    }
                }
            });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reset so that setPosition below sees a changed level and redraws the icon even if the
        // position is unchanged.
        this.iconLevel = -1;
        // Priority is device, then room, then section. With none of them set, the control stands
        // for the whole home.
        if (device != null) {
            updateDevice();
        } else if (room != null) {
            updateRoom();
        } else if (section != null) {
            updateSection();
        } else {
            updateHome();
        }

    }

    protected void updateDevice() {
        BaseApplication.logDebug("U P D A T E DEVICE BaseControlBlind " + device.getValueAsInt());
        super.onDeviceUpdated(device);
        nameLabel.setText(device.getAddress());
        if (roomLabel != null) {
            SparseArray<Room> rooms = HomeCenterState.getInstance().getGroupMap();
            Room room = rooms.get(device.getRoomId());
            // A room id missing from the group map is reported as an error and leaves the room
            // label as it was.
            if (room ==null){
                BaseActivity.getBaseInstance2().getSecondaryHelper().reportError(new Exception("BaseControlBlind updateDevice room == null, rooms size: " + rooms.size()));
            }else {
                roomLabel.setText(room.getName());
            }
        }
        setPosition(device.getValueAsInt(), false);
    }

    protected void updateRoom() {
        BaseApplication.logDebug("U P D A T E ROOM BaseControlBlind " + room.getName());
        this.nameLabel.setText(room.getName());
        if (this.roomLabel != null) {
            SparseArray<Section> sections = HomeCenterState.getInstance().getDeviceMap();
            // The room's section is looked up in the map from getDeviceMap, and its name is shown
            // under the room name.
            Section section = sections.get(room.getSectionId());
            this.roomLabel.setText(section.getName());
        }
        // Groups show the average position of their devices.
        setPosition(DeviceQuery.averageIntValue(devices), false);
    }

    protected void updateSection() {
        BaseApplication.logDebug("U P D A T E SECTION BaseControlBlind " + section.getName());
        this.nameLabel.setText(section.getName());
        setPosition(DeviceQuery.averageIntValue(devices), false);
    }

    protected void updateHome() {
        this.nameLabel.setText(R.string.home_lower_case);
        setPosition(DeviceQuery.averageIntValue(devices), false);
        // Home mode enables every control present when at least one device is not hidden, and
        // disables them all otherwise. The seek bar is switched only when it is an android
        // SeekBar.
        List<Device> nonHiddenDevices = DeviceQuery.excludeHidden(devices);
        if (nonHiddenDevices.size() > 0) {
            if (seekBar instanceof SeekBar) ((SeekBar) seekBar).setEnabled(true);
            if (openButton != null) openButton.setEnabled(true);
            if (closeButton != null) closeButton.setEnabled(true);
            if (slatsButton != null) slatsButton.setEnabled(true);
            if (stopButton != null) stopButton.setEnabled(true);
        } else {
            if (seekBar instanceof SeekBar) ((SeekBar) seekBar).setEnabled(false);
            if (openButton != null) openButton.setEnabled(false);
            if (closeButton != null) closeButton.setEnabled(false);
            if (slatsButton != null) slatsButton.setEnabled(false);
            if (stopButton != null) stopButton.setEnabled(false);
        }
    }

    protected void setPosition(int value, Boolean fromSeekBar) {
        BaseApplication.logDebug("SET VALUE: " + value);
        this.value = value;
        if (!fromSeekBar) {
            // Skipped while the user is touching the bar, so a device update does not pull the
            // thumb away from the finger.
            if (this.seekBar != null && !this.seekBar.isUserTouching()) {
                this.seekBar.setProgress(this.value);
            }
        }
        int newLevel = toLevel(value);
        // The icon comes from the device, from the room, or is the generic roller shutter icon for
        // sections and for a non-empty home list.
        if (iconLevel != newLevel && this.icon != null) {
            iconLevel = newLevel;
            if (device != null) {
                DeviceIcon.setDeviceIconDefault(this.device.getIconId(), this.device.getKnownType(), value, this.icon, this.mainActivity, false);
            } else if (room != null) {
                RoomIcon.setRoomImage(room.getIconId(), this.icon, this.mainActivity);
            } else if (section != null) {
                DeviceIcon.setDeviceIconDefault(0, Device.rollerShutterType, value, this.icon, this.mainActivity, false);
            } else if (devices.size() > 0) {
                DeviceIcon.setDeviceIconDefault(0, Device.rollerShutterType, value, this.icon, this.mainActivity, false);
            }
        }

    }

    // Groups positions into steps of ten so the icon is only reloaded when the step changes
    protected int toLevel(int val) {
        // Examples: 0 gives 0, 1 to 10 give 1, 11 to 20 give 2, and 100 gives 10.
        if (val == 0)
            return 0;
        return ((val - 1) / 10) + 1;
    }

    protected View.OnClickListener openListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            trackAnalytics();
            // Open sends 100 to all devices and updates the view at once, without waiting for
            // device feedback.
            HomeCenterState.getInstance().getApi().applyValueToAll(devices, 100);
            setPosition(100, false);
        }
    };

    protected View.OnClickListener closeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            trackAnalytics();
            // Close does the same with 0.
            HomeCenterState.getInstance().getApi().applyValueToAll(devices, 0);
            setPosition(0, false);
        }
    };

    View.OnClickListener slatsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            trackAnalytics();
            // The view is set to 16 at once, while each device gets its own set-ajar command
            // instead of a numeric value.
            setPosition(16, false);
            for (Device device : devices) {
                device.sendSetAjar();
            }
        }
    };

    View.OnClickListener stopListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Analytics are recorded once per device here, before each stop command, and not at
            // all when the list is empty.
            for (Device device : devices) {
                trackAnalytics();
                device.sendStop();
            }
        }
    };

    @Override
    public int getItemId() {
        // The item id is the device's port.
        return this.device.getPort();
    }

    private void trackAnalytics() {
        // Records a generic control event and a roller-specific one, each labelled with the
        // control location name when one is set.
        if (source != null) {
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.UNSPECIFIC_DEVICE_CONTROL, CommandSource.FROM_APP, source.name());
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.SPECIFIC_DEVICE_CONTROL, DeviceType.ROLLER, DeviceType.fromApp + " " + source.name());
        } else {
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.UNSPECIFIC_DEVICE_CONTROL, CommandSource.FROM_APP, "");
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.SPECIFIC_DEVICE_CONTROL, DeviceType.ROLLER, DeviceType.fromApp);
        }
    }
}
