/*
 * Base for the popup that arms alarm devices or rooms and lists the device conditions that must
 * hold before arming. The constructor stores the targets, has the subclass inflate its views,
 * binds the buttons, and renders the first arm response it was given. Pressing arm sends the
 * request through BaseAlarmHelper; a client error body is parsed as a fresh arm response, so the
 * condition list is rebuilt in place. While attached, the dialog listens to the refresh manager so
 * rows redraw when devices change. On close it tells the refresh manager which device ports may
 * have changed.
 */
package com.ralmefen.backend.customViews;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.alarm.serialization.ArmResponse;
import com.ralmefen.backend.alarm.serialization.ArmResponseDevice;
import com.ralmefen.backend.alarm.serialization.ArmResponseMessageArmConditions;
import com.ralmefen.backend.api.ListCallback;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.icons.download.RoomIcon;
import com.ralmefen.backend.model.AlarmDevice;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.DeviceAction;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Section;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.ClientException;
import com.ralmefen.commons.json.GsonProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class AlarmArmDialog extends BaseDialog implements ListCallback {

    protected LinearLayout progressView;
    protected Button armButton;
    protected Button skipArmButton;
    protected ListView listView;
    protected ImageView icon;
    protected TextView titleText;
    protected TextView subtitleText;
    protected TextView hintText;
    /**
     * Adapter for listView; showConditions calls notifyDataSetChanged on it after rebuilding the
     * conditions list.
     */
    protected ConditionAdapter adapter;

    protected String armCode = null;
    /**
     * Rebuilt by showConditions on every arm response: it is cleared first, so rows from an
     * earlier response never linger.
     */
    protected List<DeviceAction> conditions;

    /**
     * The order matters: the targets must be stored before initView reads them, inflateViews must
     * assign the view fields before initView binds listeners to them, and onArmResponse(data) runs
     * last because it fills the list and toggles the arm button.
     */
    public AlarmArmDialog(BaseActivity context, List<Device> devices, List<Room> rooms, String data, String armCode) {
        super(context);
        this.armCode = armCode;
        this.devices = devices;
        this.rooms = rooms;
        inflateViews();
        initView();
        onArmResponse(data);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for device refreshes only while on screen; onResult then redraws the condition
        // rows.
        activity.getRefreshManager().addDeviceListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered before the base detach so no refresh reaches a detached dialog.
        activity.getRefreshManager().removeDeviceListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void initView() {
        super.initView();
        armButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                onArmClicked();
            }
        });

        skipArmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onSkipAndArmClicked();
            }
        });

        // A non-null room list wins over the device list; a single entry gets its own title and
        // icon, several get a joined name list.
        if (rooms != null) {
            if (rooms.size() == 1)
                showSingleRoom();
            else
                showRoomList();
        } else {
            if (devices.size() == 1)
                showSingleDevice();
            else
                showDeviceList();
        }
    }

    protected void showSingleDevice() {
        Device dev = devices.get(0);
        // For one device the title is its address and the subtitle is its display name.
        titleText.setText(dev.getAddress());
        subtitleText.setText(dev.getDisplayName(getResources()));
        DeviceIcon.setDeviceIconDefault(dev.getIconId(), dev.getKnownType(), dev.getValueAsInt(), icon, activity, false);
    }

    protected void showDeviceList() {
        String names = joinDeviceNames();
        Device dev = devices.get(0);
        titleText.setText(activity.getResources().getString(R.string.sensors));
        subtitleText.setText(names);
        // Icon id 0 is passed instead of the device's own icon, and only the first device's type
        // and value pick the image.
        DeviceIcon.setDeviceIconDefault(0, dev.getKnownType(), dev.getValueAsInt(), icon, activity, false);
    }

    protected void showSingleRoom() {
        Room room = rooms.get(0);
        titleText.setText(room.getName());
        // The room's section is looked up by section id in the state's device map and cast to
        // Section for its name.
        subtitleText.setText(((Section)HomeCenterState.getInstance().getDeviceMap().get(room.getSectionId().intValue())).getName());
        RoomIcon.setRoomImage(room.getIconId(), icon, activity);
    }

    protected void showRoomList() {
        String names = joinRoomNames();
        titleText.setText(activity.getResources().getString(R.string.rooms));
        subtitleText.setText(names);
        RoomIcon.setRoomImage(0, icon, activity);
    }

    /**
     * Joins names with ", " and no trailing separator, e.g. rooms Kitchen, Hall, Garage give
     * "Kitchen, Hall, Garage"; an empty list gives "".
     */
    private String joinRoomNames() {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (Room dev : rooms) {
            if (i == rooms.size() - 1)
                sb.append(dev.getName());
            else
                sb.append(dev.getName() + ", ");
            i++;
        }
        return sb.toString();
    }

    /**
     * Same joining as joinRoomNames but over device addresses.
     */
    private String joinDeviceNames() {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (Device dev : devices) {
            if (i == devices.size() - 1)
                sb.append(dev.getAddress());
            else
                sb.append(dev.getAddress() + ", ");
            i++;
        }
        return sb.toString();
    }

    /**
     * Hides the list behind the progress view until the request answers; success closes the dialog
     * through close2, which also triggers the device refresh.
     */
    protected void onArmClicked() {
        progressView.setVisibility(VISIBLE);
        listView.setVisibility(GONE);
        BaseAlarmHelper.armDevices(activity, devices, armCode, new ResponseCallback() {
            @Override
            public void onFailure(Object response) {
                handleError((ApiException) response);
            }

            @Override
            public void onSuccess(Object response) {
                closeAfterSuccess((String) response);
            }

            public void closeAfterSuccess(String data) {
                close2();
            }

            // A ClientException carries an arm-response body, so it is parsed again to show the
            // conditions that blocked arming; any other error just restores the list view.
            public void handleError(ApiException e) {
                if (e instanceof ClientException)
                    onArmResponse(e.getResponseBody());
                else {
                    progressView.setVisibility(GONE);
                    listView.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Force-arms without waiting for a response; the dialog does not close itself here.
     */
    protected void onSkipAndArmClicked() {
        BaseApplication.logNoopI("FORCE ARM onAlarmButtonSkipAndArmClicked");
        BaseAlarmHelper.forceArmDevices(devices, armCode);
        BaseApplication.logNoopI("FORCE ARM onAlarmButtonSkipAndArmClicked");
    }

    /**
     * Parsing happens in two steps: the outer arm response, then its escaped message string as
     * JSON conditions. A null parse result leaves the current list and views untouched.
     */
    protected void onArmResponse(String data) {
        ArmResponse response = BaseAlarmHelper.parseArmResponse(data);
        if (response != null) {
            ArmResponseMessageArmConditions message = GsonProvider.getGson().fromJson(BaseAlarmHelper.unescapeJson(response.message), ArmResponseMessageArmConditions.class);
            showConditions(message);
        }
    }

    /**
     * Builds one DeviceAction per condition id of each device in the message. Each alarm device is
     * looked up in the plugin map by id, and its stored condition entries are searched for the one
     * naming the condition device. Arming is treated as possible only if the API reports a match
     * with argument 10 for every condition device; a message with no devices or conditions counts
     * as possible.
     */
    private void showConditions(ArmResponseMessageArmConditions conditions) {
        this.conditions.clear();
        boolean canArm = true;
        for (ArmResponseDevice d : conditions.devices) {
            ArrayList<AlarmDevice.ConditionDevice> actions = ((AlarmDevice) HomeCenterState.getInstance().getPluginMap().get(d.id.intValue())).conditions.devices;
            for (Integer c : d.conditions) {
                DeviceAction da = new DeviceAction();
                da.device = (Device) HomeCenterState.getInstance().getPluginMap().get(c.intValue());
                da.action = findCondition(actions, c);
                this.conditions.add(da);
                if (!HomeCenterState.getInstance().getApi().matches(da.device, 10)) {
                    canArm = false;
                }
            }
        }
        // When every condition holds the arm button is hidden, otherwise shown; subclasses react
        // through the two hooks.
        if (canArm) {
            armButton.setVisibility(GONE);
            onConditionsMet();
        } else {
            armButton.setVisibility(VISIBLE);
            onConditionsUnmet();
        }
        adapter.notifyDataSetChanged();
        // The list is revealed 250 ms later rather than at once, after the adapter has been told
        // to redraw.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(GONE);
                listView.setVisibility(VISIBLE);
            }
        }, 250L);
    }

    /**
     * Returns the first entry whose deviceId equals c by value, or null when none does; that null
     * ends up as the row's action.
     */
    private AlarmDevice.ConditionDevice findCondition(ArrayList<AlarmDevice.ConditionDevice> actions, Integer c) {
        for (AlarmDevice.ConditionDevice ac : actions) {
            if (ac.deviceId.equals(c))
                return ac;
        }
        return null;
    }

    /**
     * Empty hooks for subclasses, called after each condition check.
     */
    public void onConditionsMet() {

    }

    public void onConditionsUnmet() {

    }

    @Override
    public void onResult(List<Integer> ports) {
        BaseApplication.logNoopI("on refresh device base dialog alarm...");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void close2() {
        // After the base close, the ports of every target device are reported so other views
        // reload their state.
        super.close2();
        List<Integer> ports = new ArrayList<>();
        for (Device device : devices) {
            ports.add(device.getPort());
        }
        activity.getRefreshManager().notifyDevicesChanged(ports);
    }

    protected abstract void inflateViews();

}
