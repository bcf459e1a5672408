/*
 * Abstract base for a light control that stands for one device, a room, a section or the whole
 * home, chosen by which of device, room and section is non-null. A subclass assigns the view
 * fields plus offImage and onImage, then calls bindListeners. After that, the seek bar, on/off
 * buttons, binary slide and icon feed turnOn, turnOff or applyValueToAll, and each path ends in
 * setLevel. onPause refreshes labels and icon for the chosen scope, then sets the level from the
 * average of the inherited devices. setLevel keeps the seek bar, slide and icon in step, redrawing
 * the icon only when stepFor changes, as tracked in lastIconStep.
 */
package com.ralmefen.backend.baseControls;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.ControlBinarySlide;
import com.ralmefen.backend.customViews.CustomViewListeners;
import com.ralmefen.backend.customViews.seekbar.SeekBarContracts;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.CommandSource;
import com.ralmefen.backend.helpers.analytics.event.names.DeviceType;
import com.ralmefen.backend.icons.IconReference;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.icons.download.RoomIcon;
import com.ralmefen.backend.model.ColorDimmer;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Section;
import com.ralmefen.backend.model.SwitchDevice;

public abstract class BaseControlLight
        extends BaseControl {

    protected int level;
    protected Device device;
    protected Room room;
    protected Section section;
    protected ControlLocation type;
    protected boolean deviceMode;
    protected ControlRange range;
    protected TextView nameText;
    protected TextView roomText;
    protected Button onButton;
    protected Button offButton;
    protected ImageView icon;
    protected ImageView secondaryIcon;
    /**
     * Zero means unset; bindListeners refuses to run until a subclass gives both image ids a
     * non-zero drawable resource.
     */
    protected int offImage = 0;
    protected int onImage = 0;
    protected SeekBarContracts.SeekBarView seekBar;
    protected ControlBinarySlide binarySlide;
    /**
     * Last stepFor bucket drawn on the icon; -1 forces the next setLevel to redraw, since stepFor
     * never returns a negative value for a level of 0 or more.
     */
    protected int lastIconStep;
    public BaseControlLight(BaseActivity context, Device device, boolean deviceMode) {
        super(context);

        this.deviceMode = deviceMode;
        this.device = device;
        // device and deviceMode are assigned before setDevice runs, so both are already set during
        // that call; the range is fixed to DEVICE afterwards.
        this.setDevice(this.device);
        this.range = ControlRange.DEVICE;
    }

    protected void bindListeners() {
        // Both image ids must exist before wiring, because the room, section and home icon
        // branches draw one of them.
        if (offImage == 0 || onImage == 0) {
            throw new UnsupportedOperationException();
        }

        if (seekBar != null) seekBar.setOnSeekBarChangeListener(seekListener);
        // The buttons are wired only as a pair; a layout that has just one of them gets no click
        // handling.
        if (onButton != null && offButton != null) {
            onButton.setOnClickListener(onClickListener);
            offButton.setOnClickListener(offClickListener);
        }
        if (binarySlide != null) binarySlide.setOnCheckedChangeListener(checkListener);
        if (icon != null) {
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logAnalytics();
                    // Only a SwitchDevice toggles from the icon; in room, section or home scope a
                    // click just records analytics.
                    if (device instanceof SwitchDevice) {
                        SwitchDevice sw = (SwitchDevice) device;
                        sw.toggle2();
                    }
                }
            });
        }
    }

    protected SeekBarContracts.SeekBarChangeListener seekListener = new SeekBarContracts.SeekBarChangeListener() {
        @Override
        public void onStopTracking(SeekBarContracts.SeekBarView seekBar) {
            // The command goes out once, on release, with the final progress applied to every
            // device in devices; progress during the drag only moves the local display.
            HomeCenterState.getInstance().getApi().applyValueToAll(devices, seekBar.getProgress());
            logAnalytics();
        }

        @Override
        public void onStartTracking(SeekBarContracts.SeekBarView seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBarContracts.SeekBarView seekBar, int progress, boolean fromUser) {
            // userInput true keeps setLevel from writing back into the seek bar that produced the
            // value.
            setLevel(progress, true);
        }
    };

    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            logAnalytics();
            turnOn();
        }
    };

    protected View.OnClickListener offClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            logAnalytics();
            turnOff();
        }
    };

    protected CustomViewListeners.CheckedChangeListener checkListener = new CustomViewListeners.CheckedChangeListener() {
        public void onCheckedChange(Boolean isChecked) {
            BaseApplication.logNoopH("BaseControlLight ON CHECKED CHANGE");
            logAnalytics();
            if (isChecked) {
                turnOn();
            } else {
                turnOff();
            }
        }
    };

    /**
     * Records two events per user action, an unspecific one under FROM_APP and a specific one
     * under DIMMABLE. Both are labelled with the control location name when type is set, otherwise
     * with an empty label or fromApp alone.
     */
    private void logAnalytics() {
        if (type != null) {
            AnalyticsManager.getInstance()
                    .trackEventNow(AnalyticsManager.EventCategory.UNSPECIFIC_DEVICE_CONTROL,
                            CommandSource.FROM_APP,
                            type.name());
            AnalyticsManager.getInstance()
                    .trackEventNow(AnalyticsManager.EventCategory.SPECIFIC_DEVICE_CONTROL,
                            DeviceType.DIMMABLE,
                            DeviceType.fromApp + " " + type.name());
        } else {
            AnalyticsManager.getInstance()
                    .trackEventNow(AnalyticsManager.EventCategory.UNSPECIFIC_DEVICE_CONTROL,
                            CommandSource.FROM_APP,
                            "");
            AnalyticsManager.getInstance()
                    .trackEventNow(AnalyticsManager.EventCategory.SPECIFIC_DEVICE_CONTROL,
                            DeviceType.DIMMABLE,
                            DeviceType.fromApp);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting the step makes the setLevel call below redraw the icon even when the level
        // bucket is unchanged.
        lastIconStep = -1;
        // Scope priority is device, then room, then section; with none set the control represents
        // the whole home.
        if (device != null) {
            updateDevice();
        } else if (room != null) {
            updateRoom();
        } else if (section != null) {
            updateSection();
        } else {
            updateHome();
        }
        // userInput false lets the averaged level move the seek bar unless the user is dragging
        // it.
        setLevel(DeviceQuery.averageIntValue(devices), false);
    }

    protected void updateDevice() {
        BaseApplication.logNoopH("U P D A T E DEVICE BaseControlLight " + device.getValueAsInt());
        super.onDeviceUpdated(device);
        nameText.setText(device.getAddress());
        if (roomText != null) {
            SparseArray<Room> rooms = HomeCenterState.getInstance().getGroupMap();
            // The room is looked up by the device's room id in the group map. A missing room is
            // reported through the error helper, and roomText keeps its previous text.
            Room r = rooms.get(device.getRoomId());
            if (r == null) {
                BaseActivity.getBaseInstance2().getSecondaryHelper().reportError(new Exception("BaseControlLight updateDevice room == null, rooms size: " + rooms.size()));
            } else {
                roomText.setText(r.getName());
            }
        }
    }

    protected void updateRoom() {
        BaseApplication.logNoopH("U P D A T E ROOM BaseControlLight " + room.getName());
        nameText.setText(room.getName());
        if (roomText != null) {
            // The section name comes from the device map keyed by the room's section id; an
            // unknown section leaves roomText unchanged.
            SparseArray<Section> rooms = HomeCenterState.getInstance().getDeviceMap();
            Section r = rooms.get(room.getSectionId());
            if (r != null) roomText.setText(r.getName());
        }

        if (icon != null) {
            // The room image goes on the main icon first. The on/off image then goes on
            // secondaryIcon when one exists, so it overlays the room image instead of replacing
            // it.
            RoomIcon.setRoomImage(room.getIconId(), icon, mainActivity);
            Boolean b = HomeCenterState.getInstance().getApi().evaluateRoom(room, 1, false);
            // Only Boolean.TRUE counts as on; a false or null result from evaluateRoom shows
            // offImage.
            if (Boolean.TRUE.equals(b)) {
                if (secondaryIcon != null) {
                    secondaryIcon.setImageResource(onImage);
                } else {
                    icon.setImageResource(onImage);
                }
            } else {
                if (secondaryIcon != null) {
                    secondaryIcon.setImageResource(offImage);
                } else {
                    icon.setImageResource(offImage);
                }
            }
        }
    }

    protected void updateSection() {
        BaseApplication.logNoopH("U P D A T E SECTION BaseControlLight " + section.getName());
        nameText.setText(section.getName());

        if (icon != null) {
            // Same on/off choice as for rooms, but with no room image or secondary icon involved,
            // so the result is drawn on icon directly.
            Boolean b = HomeCenterState.getInstance().getApi().evaluateSection(section, 1, false);
            if (Boolean.TRUE.equals(b)) {
                icon.setImageResource(onImage);
            } else {
                icon.setImageResource(offImage);
            }
        }
    }

    protected void updateHome() {
        BaseApplication.logNoopH("U P D A T E HOME BaseControlLight ");
        nameText.setText(R.string.home_lower_case);
        if (icon != null) {
            Boolean b = HomeCenterState.getInstance().getApi().evaluateRoot(1, true);
            if (Boolean.TRUE.equals(b)) {
                icon.setImageResource(onImage);
            } else {
                icon.setImageResource(offImage);
            }
        }
        // The buttons are usable only when devices holds at least one non-hidden device; an empty
        // result disables both.
        if (DeviceQuery.excludeHidden(devices).size() > 0) {
            if (onButton != null && offButton != null) {
                onButton.setEnabled(true);
                offButton.setEnabled(true);
            }
        } else {
            if (onButton != null && offButton != null) {
                onButton.setEnabled(false);
                offButton.setEnabled(false);
            }
        }
    }

    protected void setLevel(int level, Boolean userInput) {
        this.level = level;
        // Values that came from the seek bar are not pushed back. Refreshes also skip the seek bar
        // while the user touches it, so the thumb does not jump under the finger.
        if (!userInput) {
            if (seekBar != null) {
                if (!seekBar.isUserTouching()) seekBar.setProgress(this.level);
            }
        }

        BaseApplication.logNoopH("BaseControlLight ");
        if (binarySlide != null) {
            BaseApplication.logNoopH("BaseControlLight != null");
            // The slide reads as on for any level above 0.
            binarySlide.setChecked(level > 0);
        }

        // Colour and plug devices get a fixed or device-supplied icon and return early.
        // lastIconStep is left as it was, and the step logic below never applies to them.
        if ((device != null) && (device.isColorDevice())) {
            icon.setImageResource(R.drawable.rgb_circus);
            return;
        } else if ((device != null) && (device.getIsPlug())) {
            if (device.getIcon() instanceof IconReference) {
                icon.setImageDrawable(((IconReference) device.getIcon()).getDrawable());
            } else {
                // The cast here requires a plug without an IconReference to be a ColorDimmer.
                DeviceIcon.setPlugIcon(mainActivity, (ColorDimmer) device, icon);
            }
            return;
        }

        int iconStep = stepFor(level);
        // Only refresh the icon when the level step changes
        if (lastIconStep != iconStep && icon != null) {
            lastIconStep = iconStep;
            if (device != null) {
                // A single device gets a level-dependent icon from DeviceIcon; the other scopes
                // only switch between offImage and onImage.
                DeviceIcon.setDeviceIconDefault(device.getIconId(), device.getKnownType(), level, icon, mainActivity, false);
            } else if (room != null) {
                if (this.level == 0) {
                    if (secondaryIcon != null) {
                        secondaryIcon.setImageResource(offImage);
                    } else {
                        icon.setImageResource(offImage);
                    }
                } else {
                    if (secondaryIcon != null) {
                        secondaryIcon.setImageResource(onImage);
                    } else {
                        icon.setImageResource(onImage);
                    }
                }
            } else if (section != null) {
                if (this.level == 0) {
                    icon.setImageResource(offImage);
                } else {
                    icon.setImageResource(onImage);
                }
            } else if (devices.size() > 0) {
                if (this.level == 0) {
                    if (secondaryIcon != null) {
                        secondaryIcon.setImageResource(offImage);
                    } else {
                        icon.setImageResource(offImage);
                    }
                } else {
                    if (secondaryIcon != null) {
                        secondaryIcon.setImageResource(onImage);
                    } else {
                        icon.setImageResource(onImage);
                    }
                }
            }
        }
    }

    /**
     * Buckets levels into steps of ten: 0 gives 0, 1 to 10 give 1, 11 to 20 give 2, and 100 gives
     * 1 + 99 / 10 = 10. For 55, the result is 1 + 54 / 10 = 6.
     */
    protected int stepFor(int level) {
        if (level == 0) return 0;
        return 1 + (level - 1) / 10;
    }

    @Override
    public int getItemId() {
        // Precondition: device must be set, which only holds for single-device controls.
        return this.device.getPort();
    }

    protected void turnOn() {
        BaseApplication.logNoopH("BaseControlLight TURN ON");
        // Flags on every device in devices are cleared before the display jumps to the full level
        // of 100; userInput false lets the seek bar follow.
        HomeCenterState.getInstance().getApi().clearFlags(devices);
        this.setLevel(100, false);
    }

    protected void turnOff() {
        BaseApplication.logNoopH("BaseControlLight TURN OFF");
        // Mirror of turnOn: flags are reset and the display drops to 0, which also unchecks the
        // slide.
        HomeCenterState.getInstance().getApi().resetFlags(devices);
        this.setLevel(0, false);
    }
}
