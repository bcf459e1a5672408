/*
 * Shows a single plug device: its icon, name, room, on/off switch, live power reading and hourly
 * to monthly consumption costs. setupPager resolves the current device from the plugin map and
 * fills the views, and loadConsumption requests the cost figures asynchronously. onResult re-reads
 * the value whenever a refresh lists this device id. Clicking the icon and toggling the switch
 * both flip the power state through refreshSwitchState, and the refresh-manager listener is
 * registered only between onResume and onPause.
 */
package com.ralmefen.alarm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.ViewEnteredEvent;
import com.ralmefen.backend.icons.IconReference;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.model.ColorDimmer;
import com.ralmefen.backend.model.EnergyConsumption;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.customViews.ControlBinarySlideOnOff;
import com.ralmefen.dispatch.actions.GetItemsByTypeAction;
import com.ralmefen.fragments.DevicesPagerFragment;

import java.util.List;

public class WallPlugFragment extends DevicesPagerFragment{

    private ImageView iconView;
    private TextView nameText, roomText;
    private TextView instantConsumptionText, hourlyConsumptionText, dailyConsumptionText, weeklyConsumptionText, monthlyConsumptionText;
    private ImageView consumptionArrow;

    /**
     * Resolved in setupPager from the plugin map and cast to ColorDimmer; most methods below
     * dereference it and expect it to be non-null.
     */
    private ColorDimmer device;
    private int deviceId;
    /**
     * The last value passed to updateValue; any value above 0 shows the switch as on.
     */
    private int value;
    private ControlBinarySlideOnOff onOffSwitch;

    /**
     * The previous power reading, used to choose the arrow direction; because it starts at 0, the
     * first positive reading shows the high-consumption icon.
     */
    private Double lastConsumption = 0d;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // The event is tracked on every call, including calls that return the cached view.
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, ViewEnteredEvent.WALL_PLUG_VIEW_ENTERED, "");

        // The view is inflated once and reused on later calls, so setupPager also runs only after
        // the first inflation.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_wallplug, container, false);

        nameText = (TextView) rootView.findViewById(R.id.nameText);
        roomText = (TextView) rootView.findViewById(R.id.roomText);
        instantConsumptionText = (TextView) rootView.findViewById(R.id.instantConsumptionText);
        hourlyConsumptionText = (TextView) rootView.findViewById(R.id.hourlyConsumptionText);
        dailyConsumptionText = (TextView) rootView.findViewById(R.id.dailyConsumptionText);
        weeklyConsumptionText = (TextView) rootView.findViewById(R.id.weeklyConsumptionText);
        monthlyConsumptionText = (TextView) rootView.findViewById(R.id.monthlyConsumptionText);
        onOffSwitch = (ControlBinarySlideOnOff) rootView.findViewById(R.id.onOffSwitch);
        iconView = (ImageView) rootView.findViewById(R.id.iconView);
        consumptionArrow = (ImageView) rootView.findViewById(R.id.currentValueArrow);

        setupPager();

        return rootView;
    }

    @Override
    protected void setupPager() {
        super.setupPager();

        // Looks up the pager's current device in the plugin map; if it is absent, the method stops
        // before wiring listeners or loading consumption.
        deviceId = currentDevice.id;

        device = (ColorDimmer) HomeCenterState.getInstance().getPluginMap().get(deviceId);
        if (device == null){
            return;
        }
        value = device.getValueAsInt();

        // Runs after the null check because updateValue reads device for the icon, power text and
        // sensor value.
        updateValue(value);


        // The icon click and the switch change both toggle power in the same way.
        iconView.setOnClickListener(this::onWallPlugClicked);
        onOffSwitch.setOnCheckedChangeListener(this::onSwitchToggled);

        nameText.setText(device.getAddress());
        roomText.setText(device.getRoom().getName());

        loadConsumption();
    }

    private void onWallPlugClicked(View view) {
        refreshSwitchState();
    }

    private void onSwitchToggled(Boolean aBoolean) {
        refreshSwitchState();
    }


    private void updateValue(int value){
        this.value = value;

        updateIcon();

        if (onOffSwitch != null) {
            onOffSwitch.setChecked((value>0));

        }
        instantConsumptionText.setText(device.getPowerText());
        updateConsumptionArrow(device.getValueSensor());
    }

    private void refreshSwitchState(){
        // The new state is derived from the device before it is toggled: if isOn2() is true, the
        // UI gets 0 and setPowerState(true) calls turnOff; if it is false, the UI gets 1 and
        // turnOn is called.
        updateValue(device.isOn2() ? 0 : 1);
        setPowerState(device.isOn2());
    }

    private void loadConsumption(){

        // Requests the devices with this one id; the callback fills the cost texts when the
        // response arrives.
        ServiceLocator.getInstance().getHcApiService().sendWithCallback(new GetItemsByTypeAction(GetItemsByTypeAction.ItemType.DEVICES, new Integer[]{deviceId}), new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                List<EnergyConsumption> deviceModification = (List<EnergyConsumption>) result;
                showConsumption(deviceModification);
            }

            @Override
            public void onFailure(Object exception) {
                ApiException ex = (ApiException) exception;
                showError(ex);
            }

            public void showConsumption(List<EnergyConsumption> consumptions){
                // Only the first entry is used, and an empty list makes get(0) throw.
                EnergyConsumption consumption = consumptions.get(0);
                // The instant power is read again from the device, not from the response.
                instantConsumptionText.setText(device.getPowerText());
                hourlyConsumptionText.setText(consumption.getCostHourText());
                dailyConsumptionText.setText(consumption.getCostDayText());
                weeklyConsumptionText.setText(consumption.getCostWeekText());
                monthlyConsumptionText.setText(consumption.getCostMonthText());
            }


            public void showError(ApiException exception){

            }
        });
    }

    private void updateIcon() {
        if (device.getIcon() instanceof IconReference){
            IconReference icon = (IconReference) device.getIcon();
            iconView.setImageDrawable(icon.getDrawable());
        } else
        {
            DeviceIcon.setPlugIcon(getContext(), device, iconView);

        }
    }

    private void updateConsumptionArrow(Double consumption) {
        // A null or unchanged reading leaves both the arrow and lastConsumption as they were.
        if (consumption == null || consumption.equals(lastConsumption)) {
            return;
        }
        // For example, with a last reading of 0.0, a reading of 12.5 compares as 1 and shows the
        // high icon; a following 8.0 gives a result other than 1 and shows the low icon.
        int comparator = Double.compare(consumption, lastConsumption);
        if (comparator == 1) {
            consumptionArrow.setImageResource(R.drawable.highconsumption_icon);
        } else {
            consumptionArrow.setImageResource(R.drawable.lowconsumption_icon);
        }
        consumptionArrow.setVisibility(View.VISIBLE);
        // A zero reading hides the arrow but is still stored, so a later positive reading shows
        // the high icon.
        if (consumption == 0) {
            consumptionArrow.setVisibility(View.GONE);
        }

        lastConsumption = consumption;
    }

    /**
     * Takes the state from before the toggle: true means the device is currently on, so it is
     * turned off.
     */
    private void setPowerState(Boolean isOn2) {
        if (isOn2){
            device.turnOff();
        } else {
            device.turnOn();
        }
    }

    @Override
    public void onResult(List<Integer> list){
        // Ignores refreshes that do not include this device's id.
        if (list.contains(deviceId)){
            updateValue(device.getValueAsInt());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receives device refreshes through onResult only while the fragment is resumed; onPause
        // removes the listener again.
        getDebugActivity().getRefreshManager().addDeviceListener(this);
        getDebugActivity().setTitle(device.getAddress());
    }

    @Override
    public void onPause() {
        getDebugActivity().getRefreshManager().removeDeviceListener(this);
        super.onPause();
    }

    @Override
    public int getDeviceIndex() {
        // This fragment always reports index 0.
        return 0;
    }

    @Override
    public String getScreenName() {
        return "WallPlugFragment";
    }
}
