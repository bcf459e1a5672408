/*
 * Drives an alarm control view for one alarm device or for an aggregate of devices under a room, a
 * section or the home. The constructor binds the device, and initViews connects the arm switch and
 * seek bar to BaseAlarmHelper before running the subclass hooks. Each onPause recomputes the
 * loudest device and selection summaries, refreshes dot and seek bar, then calls tick and one
 * scope-specific update. updateDeviceViews sets timerTarget and pendingState, which tick and
 * updateTimerText then read to show a countdown instead of the normal group.
 */
package com.ralmefen.backend.baseControls;

import android.content.res.Resources;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.api.DeviceQuery.ArmTransition;
import com.ralmefen.backend.api.DeviceQuery.SelectionSummary;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.AlarmSeekBar;
import com.ralmefen.backend.customViews.ControlBinarySlideArmDisarm;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.icons.IconReference;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.icons.download.RoomIcon;
import com.ralmefen.backend.model.AlarmDevice;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Section;

import java.util.ArrayList;
import java.util.List;

public abstract class AlarmBaseControl extends BaseControl implements TimeUtils.Listener {

	protected ControlRange controlRange;

	protected TextView nameText;
	protected TextView roomText;
	protected TextView statusText;
	protected ControlBinarySlideArmDisarm armSwitch;
	protected ImageView icon;
	protected ViewGroup normalGroup;

	protected ViewGroup timerGroup;
	protected TextView timerText;

	protected ImageView dotIcon;
	protected AlarmSeekBar seekBar;

	/**
	 * Recomputed on every onPause from devices via findMaxValueDevice; null makes the status show
	 * "-" and hides the alarm views.
	 */
	protected AlarmDevice alarmInfo;
	protected ImageView alarmIcon;
	protected Section section;
	protected Room room;
	protected AlarmDevice device;

	protected TextView alarmText;
	protected Boolean selected = false;
	/**
	 * Absolute target in the same seconds as TimeUtils.currentSeconds; 0 means no countdown, so
	 * tick shows the normal group.
	 */
	protected Long timerTarget = 0L;
	/**
	 * Selects colour and label in updateTimerText; NONE leaves the timer text as it was.
	 */
	protected ArmTransition pendingState = ArmTransition.NONE;
	/**
	 * When false, the timer shows only the bold time without the to-alarm or to-arm label.
	 */
	protected boolean showLabel = true;
	private String toAlarmLabel;
	private String toArmLabel;

	protected Resources resources;

	/**
	 * setDevice wraps the device in a one-element list, so onResult reacts only to updates for
	 * this device's port.
	 */
	public AlarmBaseControl(BaseActivity activity, AlarmDevice device) {
		super(activity);
		this.resources = activity.getResources();
		this.device = device;
		setDevice(this.device);
		controlRange = ControlRange.DEVICE;
	}

	@Override
	public int getItemId() {
		return device.getPort();
	}

	/**
	 * Labels are read here so updateTimerText has them; every view field may be null, so each
	 * listener is attached only if its view exists.
	 */
	protected void initViews() {
		BaseApplication.logDebug("ALARM initViews()");
		toAlarmLabel = resources.getString(R.string.to_alarm);
		toArmLabel = resources.getString(R.string.to_arm);

		if(armSwitch!=null) {
			// Checking arms this device through armDevice; unchecking goes through
			// armSingleDevice.
			this.armSwitch.setOnCheckedChangeListener((isChecked) -> {
				if (isChecked) {
					BaseAlarmHelper.armDevice(mainActivity, device,
							null, null);
				} else {
					BaseAlarmHelper.armSingleDevice(mainActivity, device, null);
				}
			});
		}
		if(seekBar!=null) {
			// The seek bar acts on the whole devices list, not only on device.
			seekBar.setListener(new AlarmSeekBar.ArmListener() {
				@Override
				public void onDisarm() {
					BaseAlarmHelper.armDevicesNoDialog(mainActivity, devices, null);
				}

				@Override
				public void onArm() {
					BaseAlarmHelper.armDevices(mainActivity, devices, null, null);
				}

			});
		}

		// Subclass views are set up before the first updateViews so that call sees them.
		initSubViews();
		updateViews();
	}

	protected abstract void initSubViews();


	@Override
	public void onPause() {
		BaseApplication.logDebug("ALARM update()");

		alarmInfo = HomeCenterState.getInstance().getApi()
				.findMaxValueDevice(devices);
		// The fast summary feeds the dot and the section or home drawables; the full summary feeds
		// the seek bar state.
		SelectionSummary fastSelectionSummary = HomeCenterState.getInstance().getApi().selectionOfList(devices);
		SelectionSummary selectionSummary = HomeCenterState.getInstance().getApi().selectionOfListFull(devices);

		if (dotIcon != null) {
			setDotDrawableForArmAlarmState(fastSelectionSummary);
		}

		if(seekBar!=null) {
			this.seekBar.setState(selectionSummary);
			updateSeekbarVisibility();
		}
		// tick runs before the scope update; updateDeviceViews may change timerTarget and tick
		// again.
		tick();
		// The first set scope wins in the order device, room, section, home; only the room and
		// section paths refresh the alarm views.
		if (device != null) {
			updateDeviceViews();
		} else if (room != null) {
			updateRoomViews();
			updateAlarmViews();
		} else if (section != null) {
			updateSectionViews(fastSelectionSummary);
			updateAlarmViews();
		} else {
			updateHomeViews(fastSelectionSummary);
		}
	}

	/**
	 * Uses only device when it is set, otherwise all devices; the seek bar is shown only when
	 * BaseAlarmHelper finds an alarming one.
	 */
	private void updateSeekbarVisibility() {
		List<Device> deviceList = new ArrayList<>();
		if(device != null) {
			deviceList.add(device);
		} else {
			deviceList.addAll(devices);
		}
		boolean hasAlarmingDevice = BaseAlarmHelper.hasAlarmingDevice(deviceList);
		setSeekbarVisible(hasAlarmingDevice);
	}

	@Override
	public void tick() {
		// Shows time since the last breach, e.g. currentSeconds 1000 and lastBreached 400 give 600
		// seconds formatted with days; a value of 0 or less shows "-".
		if (statusText != null && alarmInfo != null && alarmInfo.getLastBreached() > 0) {
			statusText.setText(TimeUtils
					.formatDurationWithDays(TimeUtils.currentSeconds()
							- alarmInfo.getLastBreached()));
		} else if (statusText != null) {
			statusText.setText("-");
		}

		// A non-zero timerTarget shows the timer group over the normal group; otherwise the
		// reverse.
		if (!timerTarget.equals(0L) && timerText != null) {
			updateTimerText();
			if (timerGroup != null)
				timerGroup.setVisibility(VISIBLE);
			if (timerGroup != null)
				normalGroup.setVisibility(INVISIBLE);
		} else {
			if (timerGroup != null)
				timerGroup.setVisibility(INVISIBLE);
			if (timerGroup != null)
				normalGroup.setVisibility(VISIBLE);
		}
	}

	protected void updateDeviceViews() {
		// Applies the dead or disabled overlay before the fields are filled.
		super.onDeviceUpdated(device);

		BaseApplication.logDebug("__________UPDATE__________");
		BaseApplication.logDebug("update: " + device.getAddress());
		BaseApplication.logDebug("ALARM: " + device.isAlarmActive());
		BaseApplication.logDebug("ARMED: " + device.getArmed());
		BaseApplication.logDebug("ARM CONFIG: " + device.getArmConfig());
		BaseApplication.logDebug("ARM TIME TIMESTAMP: " + device.getArmTimeTimestamp());
		BaseApplication.logDebug("ALARM TIME TIMESTAMP: " + device.getAlarmTimeTimestamp());
		BaseApplication.logDebug("__________======__________");

		nameText.setText(device.getAddress());

		if (roomText != null) {
			SparseArray rooms = HomeCenterState.getInstance().getGroupMap();
			// A room id missing from the group map is reported as an error and the room text is
			// left unchanged.
			Room room = (Room) rooms.get(device.getRoomId());
			if (room == null) {
				BaseActivity.getBaseInstance2().getSecondaryHelper().reportError(new Exception("BaseControlAlarmSensor updateDevice room == null, rooms size: " + rooms.size()));
			} else {
				roomText.setText(room.getName());
			}
		}
		if (armSwitch != null) {
			armSwitch.setAlarm(device.isAlarmActive());
			// The switch is visible only while the device reports isUnarmed; its checked state
			// follows getArmed.
			if (device.isUnarmed()) {
				armSwitch.setVisibility(VISIBLE);
			} else {
				armSwitch.setVisibility(INVISIBLE);
			}
			armSwitch.setChecked(device.getArmed());
		}
		// An IconReference supplies its drawable directly; any other icon falls back to the
		// default from icon id, type and integer value.
		if(device.getIcon() instanceof IconReference) {
			icon.setImageDrawable(((IconReference)device.getIcon()).getDrawable());
		} else {
			DeviceIcon.setDeviceIconDefault(device.getIconId(), device.getKnownType(), device.getValueAsInt(),
					icon, mainActivity, false);
		}
		// TO_ALARM counts down to the alarm timestamp, TO_ARM to the arm timestamp and forces the
		// switch checked, NONE clears the target so tick hides the timer.
		pendingState = HomeCenterState.getInstance().getApi().alarmStateOf(device);
		switch (pendingState) {
		case TO_ALARM:
			pendingState = ArmTransition.TO_ALARM;
			timerTarget = device.getAlarmTimeTimestamp();
			tick();
			break;
		case TO_ARM:
			pendingState = ArmTransition.TO_ARM;
			timerTarget = device.getArmTimeTimestamp();
			if (armSwitch != null) {
				armSwitch.setChecked(true);
			}
			tick();
			break;
		case NONE:
			pendingState = ArmTransition.NONE;
			timerTarget = 0L;
			break;
		}

		// Runs last so subclasses see the new pendingState and timerTarget.
		updateViews();
	}

	protected abstract void updateViews();

	protected void updateRoomViews() {
		nameText.setText(room.getName());
		if (roomText != null) {
			// roomText shows the name of the room's section, looked up in the device map by
			// section id.
			Section section = (Section) HomeCenterState.getInstance().getDeviceMap().get(room.getSectionId());
			roomText.setText(section.getName());
		}
		RoomIcon.setRoomImage(room.getIconId(), icon, mainActivity);
	}

	/**
	 * With alarmInfo set, shows status, that device's icon and its address; otherwise hides them
	 * with INVISIBLE, which keeps their layout space.
	 */
	protected void updateAlarmViews() {
		if (alarmInfo != null) {
			if (statusText != null) {
				statusText.setVisibility(VISIBLE);
			}
			if (alarmIcon != null) {
				alarmIcon.setVisibility(VISIBLE);
				DeviceIcon.setDeviceIconDefault(alarmInfo.getIconId(), alarmInfo.getKnownType(),
						alarmInfo.getValueAsInt(), alarmIcon, mainActivity, false);
			}
			if (alarmText != null) {
				alarmText.setVisibility(VISIBLE);
				alarmText.setText(alarmInfo.getAddress());
			}
		} else {
			if (statusText != null) {
				statusText.setVisibility(INVISIBLE);
			}
			if (alarmIcon != null) {
				alarmIcon.setVisibility(INVISIBLE);
			}
			if (alarmText != null) {
				alarmText.setVisibility(INVISIBLE);
			}
		}
	}

	protected void updateSectionViews(SelectionSummary selectionSummary) {

		nameText.setText(section.getName());
		setAlarmDrawableForArmAlarmState(selectionSummary);
	}

	protected void updateHomeViews(SelectionSummary fastSelectionSummary) {

		nameText.setText(R.string.home_lower_case);
		setAlarmDrawableForArmAlarmState(fastSelectionSummary);
		// The seek bar is enabled only when at least one device is in the list.
		if (devices.size() > 0) {
			seekBar.setEnabled(true);
		} else {
			seekBar.setEnabled(false);
		}
	}

	protected abstract void setDotDrawableForArmAlarmState(SelectionSummary selectionSummary);

	protected abstract void setAlarmDrawableForArmAlarmState(SelectionSummary selectionSummary);

	private void setSeekbarVisible(boolean visible) {
		if (visible) {
			showSeekbar();
		} else {
			hideSeekbar();
		}
	}

	/**
	 * Remaining time is target minus now, clamped at zero, e.g. target 1030 at 1000 gives 30
	 * seconds and a passed target gives 0; red for TO_ALARM, green for TO_ARM.
	 */
	private void updateTimerText() {
		String time = TimeUtils.formatDuration(TimeUtils.clampToZero(TimeUtils.clampToZero(timerTarget- TimeUtils.currentSeconds())));
		BaseApplication.logInfo("TIME " + time);
		if (pendingState == ArmTransition.TO_ALARM) {
			timerText.setTextColor(getResources().getColor(R.color.red));
			timerText.setText(Html.fromHtml("<b>" + time + "</b> "+(showLabel?toAlarmLabel:"")));
		}
		if (pendingState == ArmTransition.TO_ARM) {
			timerText.setTextColor(getResources().getColor(R.color.green));
			timerText.setText(Html.fromHtml("<b>" + time + "</b> "+(showLabel?toArmLabel:"")));
		}
	}


	private void showSeekbar() {
		((View)seekBar.getParent()).setVisibility(View.VISIBLE);
		seekBar.setVisibility(View.VISIBLE);
	}

	/**
	 * The parent stays INVISIBLE and keeps its space, while the seek bar itself is GONE.
	 */
	private void hideSeekbar() {
		((View)seekBar.getParent()).setVisibility(View.INVISIBLE);
		seekBar.setVisibility(View.GONE);
	}

	/**
	 * Each selection change re-runs updateViews so subclasses can redraw the selected state.
	 */
	public void setControlSelected(Boolean selected) {
		this.selected = selected;

		updateViews();
	}

	public void toggleSelected() {
		this.selected = !this.selected;

		updateViews();
	}
}
