/*
 * Shows a CO detector's state, the time of its last alarm and its icon, or only a name for room,
 * section or home ranges. onPause dispatches on range, and the device path fills the labels, the
 * state colour and text, the relative time and the alarm icon. As a TimeUtils listener it gets
 * tick calls, which redo only the relative time so it stays current without a full refresh.
 */
package com.ralmefen.backend.baseControls;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.R;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.icons.IconReference;
import com.ralmefen.backend.model.AirQualitySensor;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Section;

public abstract class CoDetectorControl extends BaseControl implements TimeUtils.Listener {
    protected TextView roomName;

    protected TextView roomLabel;
    protected ImageView icon;
    protected TextView statusText;
    /**
     * Air-quality sensor whose state view supplies the status colour and text.
     */
    protected AirQualitySensor device;

    protected TextView timeText;
    protected ImageView alarmIcon;

    protected Room room;
    protected Section section;
    protected ControlRange range;

    public CoDetectorControl(BaseActivity activityContext, AirQualitySensor device) {
        super(activityContext);
        this.device = device;
        setDevice(device);
        range = ControlRange.DEVICE;
    }

    @Override
    public void onPause() {
        // Any range other than room, section or home, including the default DEVICE, shows the
        // single device.
        switch (range) {
            case ROOM:
                showRoom();
                break;
            case SECTION:
                showSection();
                break;
            case HOME:
                showHome();
                break;
            default:
                updateDevice();
                break;
        }
    }

    protected void showRoom() {
        this.roomLabel.setText(room.getName());
        // Group ranges show no status, so the text is cleared in case a device status was shown
        // before.
        this.statusText.setText("");
    }

    protected void showSection() {
        this.roomLabel.setText(section.getName());
        this.statusText.setText("");
    }

    protected void showHome() {
        this.roomLabel.setText(R.string.home_lower_case);
        this.statusText.setText("");
    }

    protected void updateDevice() {
        super.onDeviceUpdated(device);
        roomLabel.setText(device.getAddress());
        // The room name is filled only when the layout has that view. A room id missing from the
        // group map is reported as an error instead.
        if (roomName != null) {
            SparseArray<Room> rooms = HomeCenterState.getInstance().getGroupMap();
            Room room = rooms.get(device.getRoomId());
            if (room ==null){
                BaseActivity.getBaseInstance2().getSecondaryHelper().reportError(new Exception("BaseControlCoDetector updateDevice room == null, rooms size: " + rooms.size()));
            }else {
                roomName.setText(room.getName());
            }
        }
        statusText.setTextColor(device.getStateView().getColor());
        statusText.setText(device.getStateView().getTextResId());
        timeText.setText(getFormattedTime());
        // The last-alarm icon appears only after at least one breach has been recorded.
        if (isNeverDetected()) {
            alarmIcon.setVisibility(View.GONE);
        } else {
            alarmIcon.setVisibility(View.VISIBLE);
            alarmIcon.setImageResource(R.drawable.co_detector_last_alarm);
        }
        this.icon.setImageDrawable(((IconReference) device.getIcon()).getDrawable());
    }

    private String getFormattedTime() {
        if (isNeverDetected()) {
            return getResources().getString(R.string.alarm_never_detected);
        } else {
            // The breach time is multiplied by 1000L, which makes the arithmetic long, before
            // relative formatting.
            return " " + TimeUtils.formatRelative(device.getLastBreachedTime() * 1000L);
        }
    }

    private boolean isNeverDetected() {
        // A breach time of zero stands for no alarm ever.
        return device.getLastBreachedTime() == 0L;
    }

    protected void bindListeners() {
    }

    ;

    @Override
    public void tick() {
        super.tick();
        // Refreshes only the relative time, so a recorded breach keeps aging on screen between
        // full updates.
        timeText.setText(getFormattedTime());
    }

    @Override
    public int getItemId() {
        return this.device.getPort();
    }
}
