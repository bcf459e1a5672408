/*
 * Shows one thermostat as a view driven by a shared ThermostatPresenter. The fragment finds its
 * widgets and forwards user actions such as the time button, heating switch, slider drags and
 * picker choices to the presenter; its ThermostatViewActions methods write received values into
 * those widgets. setupPager needs the widgets found in onCreateView, then attaches this fragment
 * and a new ThermostatModel for the device id to the presenter. While resumed, device refreshes
 * for this id and clock ticks ask the presenter to refresh, and onPause hands the slider's
 * setpoint to the presenter. A repeating color blink on the time button's border is cancelled
 * before each new blink and on pause.
 */
package com.ralmefen.color;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.addDevice.AddDeviceFlow;
import com.ralmefen.backend.api.ListCallback;
import com.ralmefen.backend.customViews.BlockableScrollView;
import com.ralmefen.backend.customViews.ControlBinarySlide;
import com.ralmefen.backend.customViews.dialogSelection.ModeItem;
import com.ralmefen.backend.customViews.dialogSelection.PickerCallback;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.thermostat_status.RalmefenThermostatStatus;
import com.ralmefen.backend.customViews.thermostat_status.StatusProvider;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.ViewEnteredEvent;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.backend.thermostat.HoldStatus;
import com.ralmefen.backend.thermostat.ThermostatContract;
import com.ralmefen.backend.thermostat.ThermostatModel;
import com.ralmefen.backend.thermostat.ThermostatPresenter;
import com.ralmefen.circularslider.CircularSliderRange;
import com.ralmefen.circularslider.RalmefenCircularSlider;
import com.ralmefen.fragments.DevicesPagerFragment;
import com.ralmefen.presenter.PresenterCache;

import java.util.List;

public abstract class ThermostatRalmefenFragment extends DevicesPagerFragment implements ListCallback, TimeUtils.Listener, ThermostatContract.ThermostatViewActions {
    private TextView batteryInfoText;
    private TextView deviceNameText;
    private RalmefenCircularSlider circularSlider;
    private RalmefenThermostatStatus thermostatStatus;
    private Button timeButton;
    private ControlBinarySlide localProtectionSwitch;
    private TextView modeValueText;
    private TextView scheduleNameText;
    private ImageView scheduleArrowImage;
    private TextView changeInText;
    private TextView actualStageText;
    private TextView nextStageText;
    private TextView nextTemperatureText;
    /**
     * Holds currentDevice.id, set in setupPager; onResult compares refreshed ids with it and the
     * model is built from it.
     */
    private int deviceType;
    /**
     * Fetched by class from PresenterCache; every setupPager run attaches this fragment to it
     * again and replaces its model.
     */
    private ThermostatPresenter presenter;
    private BlockableScrollView scrollView;
    /**
     * One listener reused for every time-selection dialog, routing the chosen item to
     * onTimeSelected.
     */
    private PickerCallback dialogSelectionListener = result -> onTimeSelected(result);

    private void onTimeSelected(PickerItem result) {
        // The picked item must be a ModeItem; it is applied with the slider's formatted desired
        // value and flags telling whether the slider is in its MAX or MIN mode.
        ModeItem item = ((ModeItem) result);
        getPresenter().applySetpoint(item, Float.valueOf(circularSlider.getDesiredValueFormatted()), circularSlider.getMode().equals(CircularSliderRange.Mode.MAX), circularSlider.getMode().equals(CircularSliderRange.Mode.MIN));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Tracked on every call, including those that return the cached rootView.
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, ViewEnteredEvent.THERMOSTAT_RALMEFEN_EXTENDED_VIEW_ENTERED, "");
        BaseApplication.logNoopH("onCreateView ThermostatRalmefenFragment");
        // Later calls reuse the first layout, so widget lookup and setupPager run once per
        // inflated layout.
        if (rootView != null) {
            return rootView;
        }
        rootView = layoutInflater.inflate(R.layout.fragment_thermostat_ralmefen, viewGroup, false);
        batteryInfoText = (TextView) rootView.findViewById(R.id.batteryInfo);
        deviceNameText = (TextView) rootView.findViewById(R.id.deviceName);
        circularSlider = (RalmefenCircularSlider) rootView.findViewById(R.id.ralmefenCircularSlider);
        thermostatStatus = (RalmefenThermostatStatus) rootView.findViewById(R.id.ralmefenThermostatStatus);
        timeButton = (Button) rootView.findViewById(R.id.timeButton);
        localProtectionSwitch = (ControlBinarySlide) rootView.findViewById(R.id.localProtectionSwitch);
        modeValueText = (TextView) rootView.findViewById(R.id.modeValue);
        scheduleNameText = (TextView) rootView.findViewById(R.id.scheduleName);
        scheduleArrowImage = (ImageView) rootView.findViewById(R.id.scheduleNameArrow);
        changeInText = (TextView) rootView.findViewById(R.id.changeInValue);
        actualStageText = (TextView) rootView.findViewById(R.id.actualStageValue);
        nextStageText = (TextView) rootView.findViewById(R.id.nextStageValue);
        nextTemperatureText = (TextView) rootView.findViewById(R.id.nextTemperatureValue);
        scrollView = (BlockableScrollView) rootView.findViewById(R.id.extendedScrollView);
        // Runs last because it binds listeners on the time button and switch found above.
        setupPager();
        return rootView;
    }

    @Override
    protected void setupPager() {
        super.setupPager();
        deviceType = currentDevice.id;
        initPresenter();
        bindTimeButton();
        bindLocalProtection();
    }

    /**
     * Each call attaches this fragment as the presenter's view and replaces its model with one for
     * deviceType.
     */
    private void initPresenter() {
        presenter = PresenterCache.getInstance().getPresenter(ThermostatPresenter.class);
        presenter.setView(this);
        getPresenter().setModel(new ThermostatModel(deviceType));
    }

    private void onTimeButtonClick(View view) {
        getPresenter().showModeDetails();
    }

    private void bindTimeButton() {
        timeButton.setOnClickListener(view -> onTimeButtonClick(view));
    }

    private void bindLocalProtection() {
        localProtectionSwitch.setOnCheckedChangeListener(isChecked -> onLocalProtectionToggled(isChecked));
    }

    private void onLocalProtectionToggled(Boolean isChecked) {
        getPresenter().setHeating(isChecked);
    }

    /**
     * Exposes the presenter only through its ThermostatView interface, which covers every call
     * this fragment makes.
     */
    private ThermostatContract.ThermostatView<ThermostatModel> getPresenter() {
        return presenter;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Posted so the resize runs after layout, when the slider has a measured width.
        view.findViewById(R.id.ralmefenCircularSlider).post(() -> resizeSlider());
    }

    /**
     * Makes the slider square at its laid-out width and pushes buttonsContainer down by three
     * fifths of that size. For example, a 600 px wide slider becomes 600 by 600 and gets a 360 px
     * top margin. The cast needs buttonsContainer to sit in a FrameLayout.
     */
    private void resizeSlider() {
        ViewGroup.LayoutParams params = getView().findViewById(R.id.ralmefenCircularSlider).getLayoutParams();
        params.width = getView().findViewById(R.id.ralmefenCircularSlider).getWidth();
        params.height = params.width;
        getView().findViewById(R.id.ralmefenCircularSlider).setLayoutParams(params);
        ((FrameLayout.LayoutParams) getView().findViewById(R.id.buttonsContainer).getLayoutParams()).setMargins(0, params.height * 3 / 5, 0, 0);
    }


    @Override
    public void showSelectionDialog(String title, List<PickerItem> items, int startingPosition) {
        // The shared dialogSelectionListener receives the choice, which goes to onTimeSelected.
        getDebugActivity().getSessionHelper().showSelectionDialog(title, items, startingPosition, dialogSelectionListener);
        AnalyticsManager.getInstance().sendScreenView("Thermostat Time Select");

    }

    /**
     * Starts as an empty animator so refreshView and tick can test it before any blink;
     * animateProgressRing replaces it.
     */
    private ValueAnimator animator = new ValueAnimator();

    @Override
    public void animateProgressRing(int durationMilis, int targetColor, int color) {
        // Any running blink is cancelled first, and its cancel listener resets the stroke before
        // the new animator takes over.
        refreshView();
        animator = ValueAnimator.ofObject(new ArgbEvaluator(), color, targetColor);
        // The button background must be a GradientDrawable; its stroke is changed in place on
        // every frame.
        GradientDrawable background = ((GradientDrawable) timeButton.getBackground());
        animator.addUpdateListener((valueAnimator) -> onBlinkFrame(background, valueAnimator));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // When the blink stops, the border goes back to the base color.
                background.setStroke(getStrokeWidth(), color);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                background.setStroke(getStrokeWidth(), color);
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // With durationMilis 500, the stroke moves from color to targetColor over 500 ms, back
        // over the next 500 ms, and repeats until cancelled.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setDuration(durationMilis);
        animator.start();
    }

    private void onBlinkFrame(GradientDrawable background, ValueAnimator valueAnimator) {
        background.setStroke(getStrokeWidth(), (Integer) valueAnimator.getAnimatedValue());
    }

    @Override
    public void refreshView() {
        // Stops only the border blink; no other view is refreshed here.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    protected int getStrokeWidth() {
        // A 1 dp stroke converted to pixels, so the border keeps one visual width on any screen
        // density.
        return UiUtils.dpToPx(getContext(), 1);
    }


    @Override
    public void showIcon(SpannableStringBuilder result, ThermostatModel.ThermostatColor color) {
        // Only RED uses the critical battery color; every other value shows mainBlue.
        switch (color) {
            case RED:
                batteryInfoText.setTextColor(getResources().getColor(R.color.battery_critical_level));
                break;
            default:
                batteryInfoText.setTextColor(getResources().getColor(R.color.mainBlue));
                break;
        }
        batteryInfoText.setText(result);
    }

    @Override
    public void onResult(List<Integer> list) {
        // Asks the presenter to refresh only when this thermostat's id is among the refreshed ids.
        if (list.contains(deviceType)) {
            requestRefresh();
        }
    }

    private void requestRefresh() {
        getPresenter().refresh();
    }

    @Override
    public void showSetpoints(boolean fahrenheit, float maxValue, float minValue, float currentValue, float setpointValue, int type, String unit) {
        // Decimal values are enabled only when the unit is not Fahrenheit.
        circularSlider.setHasDecimalValues(!fahrenheit);
        circularSlider.setMinValue(minValue);
        circularSlider.setMaxValue(maxValue);
        circularSlider.setCurrentValueWithDegree(currentValue, unit);
        // For type 0 the desired marker is pinned to the minimum and the readout shows minValue.
        // For type 31 it is pinned to the maximum and the readout shows maxValue + 1, for example
        // 31 for a maximum of 30. Any other type places the desired marker at setpointValue.
        if (type == 0) {
            circularSlider.setDesiredToMin();
            circularSlider.setCurrentValueWithDegree(minValue, unit);
        } else if (type == 31) {
            circularSlider.setDesiredToMax();
            circularSlider.setCurrentValueWithDegree(maxValue + 1, unit);
        } else {
            circularSlider.setDesiredValue(setpointValue);
        }
        circularSlider.invalidate();
        // The listener is replaced on each call. Dragging locks the scroll view and calls the
        // presenter's onPause; release unlocks scrolling and schedules sending the new setpoint
        // with its MAX and MIN flags.
        circularSlider.setOnSliderRangeMovedListener(new RalmefenCircularSlider.OnRalmefenSliderListener() {
            @Override
            public void onMoved(double value) {
                scrollView.disableScrolling();
                getPresenter().onPause();
            }

            @Override
            public void onReleased() {
                scrollView.enableScrolling();
                getPresenter().scheduleTemperatureSend(Float.valueOf(circularSlider.getDesiredValueFormatted()), circularSlider.getMode().equals(CircularSliderRange.Mode.MAX), circularSlider.getMode().equals(CircularSliderRange.Mode.MIN));

            }
        });
    }

    @Override
    public void showStatus(StatusProvider provider) {
        thermostatStatus.setStatus(provider);
        // The time button text is taken from the built status, so a later showHold call can
        // replace it.
        timeButton.setText(provider.build(getResources()).getTime());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for device refreshes through onResult and clock ticks through tick, then
        // requests a refresh at once instead of waiting for the next event.
        getDebugActivity().getRefreshManager().addDeviceListener(this);
        getDebugActivity().dispatcher.addListener(this);
        requestRefresh();
    }

    @Override
    public void showTitle(String title) {
        getDebugActivity().setTitle(title);
        deviceNameText.setText(title);
    }

    @Override
    public void onPause() {
        // Stops the blink and unregisters both listeners before handing the slider's desired value
        // and MAX/MIN flags to the presenter's setTemperature.
        refreshView();
        getDebugActivity().getRefreshManager().removeDeviceListener(this);
        getDebugActivity().dispatcher.removeListener(this);
        getPresenter().setTemperature(Float.valueOf(circularSlider.getDesiredValueFormatted()), circularSlider.getMode().equals(CircularSliderRange.Mode.MAX), circularSlider.getMode().equals(CircularSliderRange.Mode.MIN));
        super.onPause();
    }

    @Override
    public void tick() {
        // Each tick refreshes the status only while no blink is running and the slider is not
        // being dragged.
        if (animator != null) {
            if (!animator.isRunning()) {
                if (!circularSlider.isDragging()) {
                    getPresenter().refreshStatus();
                }
            }
        }
    }

    @Override
    public void setHeatingActive(boolean isActive) {
        localProtectionSwitch.setChecked(isActive);
    }

    @Override
    public void showHold(HoldStatus holdStatus) {
        // HOLD shows the fixed hold text, TIME shows the hold's own description, and any other
        // type clears the button.
        switch (holdStatus.getHoldType()) {
            case HOLD:
                timeButton.setText(R.string.hold);
                break;
            case TIME:
                timeButton.setText(holdStatus.getDescription(getResources()));
                break;
            default:
                timeButton.setText(R.string.empty);
                break;
        }
    }

    @Override
    public void showMode(ThermostatModel.ThermostatMode mode) {
        // Any mode other than SCHEDULE or VACATION is shown as manual.
        if (mode.equals(ThermostatModel.ThermostatMode.SCHEDULE)) {
            modeValueText.setText(getResources().getString(R.string.schedule));
        } else if (mode.equals(ThermostatModel.ThermostatMode.VACATION)) {
            modeValueText.setText(getResources().getString(R.string.vacation));
        } else {
            modeValueText.setText(getResources().getString(R.string.manual));
        }
    }

    @Override
    public void setCurrentText(String currentText) {
        actualStageText.setText(currentText);
    }

    @Override
    public void setNextText(String nextText) {
        nextStageText.setText(nextText);
    }

    @Override
    public void setZoneName(String zoneName) {
        scheduleNameText.setText(zoneName);
    }

    @Override
    public void showNoHeatingZone() {
        scheduleNameText.setText(R.string.create_schedule);
    }

    @Override
    public void setNextChange(String nextChange) {

    }

    @Override
    public void setTimeText(String timeText) {
        changeInText.setText(timeText);
    }

    @Override
    public void setStatusSubtitle(String subtitle) {
        nextTemperatureText.setText(subtitle);
    }

    @Override
    public void showSelectedSchedule(Room room) {
        // Starts the add-schedule flow with no zone, while showScheduleZone below edits an
        // existing zone.
        getDebugActivity().addDeviceToZone(AddDeviceFlow.FlowType.ADD_SCHEDULE, room, null);
    }

    @Override
    public void showScheduleZone(Room room, HeatingZone zone) {
        getDebugActivity().addDeviceToZone(AddDeviceFlow.FlowType.EDIT_SCHEDULE, room, zone);
    }

    @Override
    public void showSchedules(List<PickerItem> list) {
        // The room picker starts at its first item and passes the choice to the presenter's
        // selectSchedule.
        getDebugActivity().getSessionHelper().showSelectionDialog(getResources().getString(R.string.page_select_room_title), list, 0, item -> onSchedulePicked(item));
    }

    private void onSchedulePicked(PickerItem result) {
        getPresenter().selectSchedule(result);
    }

    @Override
    public void showFailure() {
        BaseApplication.getInstance().showToast(R.string.room_change_error_toast);
    }

    @Override
    public void refreshAfterSend() {
        // Running setupPager again re-fetches the presenter, gives it a fresh model and rebinds
        // the listeners before the success toast.
        setupPager();
        BaseApplication.getInstance().showToast(R.string.room_changed_toast);
    }

    @Override
    public void showNoThermostat() {
        // Reveals the arrow and makes both it and the schedule name open heating zone selection.
        scheduleArrowImage.setVisibility(View.VISIBLE);
        scheduleNameText.setOnClickListener(createTimeClickListener());
        scheduleArrowImage.setOnClickListener(createTimeClickListener());
    }

    private void onTimeClicked(View view) {
        getPresenter().showHeatingZones();
    }

    private View.OnClickListener createTimeClickListener() {
        return view -> onTimeClicked(view);
    }

    @Override
    public void hideLoading() {
        // Shows a dash in place of the schedule name.
        scheduleNameText.setText(R.string.dash);

    }

    @Override
    public String getScreenName() {
        return "Ralmefen Thermostat - extended view";
    }

}
