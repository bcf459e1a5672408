/*
 * Form that sets manual mode on heating zones, acting as the view for a ZoneSelectPresenter taken
 * from PresenterCache. The user opens the zone, time and temperature pickers and then saves. Each
 * click is forwarded to the presenter, which calls back with picker items and a callback, with the
 * chosen values to display, and with whether saving is allowed. A save runs between showStarted
 * and either showCompleted or showError, and on completion a new HeatingZonesFragment replaces
 * this form. When showZoneName is called, the zone picker button is hidden and a fixed zone name
 * is shown instead.
 */
package com.ralmefen.climate.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.backend.customViews.ButtonSelection;
import com.ralmefen.backend.customViews.dialogSelection.PickerCallback;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.dialogSelection.ValueItem;
import com.ralmefen.backend.customViews.dialogSelection.ModeItem;
import com.ralmefen.backend.customViews.dialogSelection.MultiSelectCallback;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.zoneselect.ZoneSelectContract;
import com.ralmefen.backend.zoneselect.ZoneSelectModel;
import com.ralmefen.backend.zoneselect.ZoneSelectPresenter;
import com.ralmefen.fragments.BaseFragment;
import com.ralmefen.presenter.PresenterCache;

import java.util.List;

public class ManualModeFragment extends BaseFragment implements ZoneSelectContract.View2 {

    private Button zoneSelectButton;
    private ButtonSelection timeButton;
    private ButtonSelection temperatureButton;
    /**
     * Kept after the first inflation, so a later onCreateView returns the same tree with its
     * current texts and button states.
     */
    private View rootView;
    private Dialog progressDialog;
    private ZoneSelectPresenter presenter;
    private TextView zonesLabel;
    private TextView zoneNameLabel;
    private Button saveButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view inflated earlier is reused
        if (rootView != null) {
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.fragment_manual_mode, container, false);
            // initViews runs first so every view field is set before the presenter is bound and
            // can call back. The presenter is bound only on first inflation, unlike in
            // HeatingZonesFragment, where it is rebound on every call.
            initViews();
            initPresenter();
            return rootView;
        }
    }

    private void initViews() {
        zoneSelectButton = (Button) rootView.findViewById(R.id.zoneSelectButton);
        zoneSelectButton.setOnClickListener((this::onZoneSelectClicked));
        timeButton = (ButtonSelection) rootView.findViewById(R.id.timeButton);
        timeButton.setOnClickListener((this::onTimeClicked));
        temperatureButton = (ButtonSelection) rootView.findViewById(R.id.temperatureButton);
        temperatureButton.setOnClickListener((this::onTemperatureClicked));
        saveButton = (Button) rootView.findViewById(R.id.saveButton);
        saveButton.setOnClickListener((this::onSaveClicked));
        zonesLabel = (TextView) rootView.findViewById(R.id.zonesLabel);
        zoneNameLabel = (TextView) rootView.findViewById(R.id.zoneName);
    }

    /**
     * Click handlers keep no state here. Button texts change only when showMode, showTemperature,
     * showSelectedZoneCount or showZoneName is called.
     */
    private void onZoneSelectClicked(View view) {
        getPresenter().onApply();
    }

    private void onTimeClicked(View view) {
        getPresenter().onSelectHand();
    }

    private void onTemperatureClicked(View view) {
        getPresenter().onSelectVacation();
    }

    private void onSaveClicked(View view) {
        getPresenter().onOpenAction();
    }

    private void initPresenter() {
        presenter = PresenterCache.getInstance().getPresenter(ZoneSelectPresenter.class);
        presenter.setView(this);
        getPresenter().setModel(new ZoneSelectModel());
    }

    /**
     * Typed as the contract, so this fragment reaches only the contract's methods.
     */
    private ZoneSelectContract.Presenter<ZoneSelectModel> getPresenter() {
        return presenter;
    }

    /**
     * The host activity must be a DebugActivity, otherwise the cast throws ClassCastException.
     * items, selected and cb are passed straight to the dialog, so the user's choice goes back
     * through cb and not through this fragment.
     */
    @Override
    public void showZonePicker(List<PickerItem> items, List<Integer> selected, MultiSelectCallback cb) {
        ((DebugActivity) getActivity()).getSessionHelper().showMultiSelectionDialog(getResources().getDrawable(R.drawable.termometr), getResources().getString(R.string.zoneDialogTitle), getResources().getString(R.string.zoneDialogSubtitle),
                items, selected, cb);
    }

    @Override
    public void showModePicker(List<PickerItem> items, PickerCallback cb) {
        // The analytics screen view is sent after the dialog is requested, once for each time the
        // picker opens.
        showSelectionDialog(getResources().getString(R.string.time), getResources().getString(R.string.timeDialogSubtitle), items, cb);
        AnalyticsManager.getInstance().sendScreenView("Thermostat Time Select");
    }

    // The subtitle is not shown
    private void showSelectionDialog(String title, String subTitle, List<PickerItem> items, PickerCallback cb) {
        ((DebugActivity) getActivity()).getSessionHelper().showSelectionDialog(title, items, 0, cb);
    }

    @Override
    public void showTemperaturePicker(List<PickerItem> items, PickerCallback cb) {
        showSelectionDialog(getResources().getString(R.string.temperature), getResources().getString(R.string.temperatureDialogSubtitle), items, cb);
        AnalyticsManager.getInstance().sendScreenView("Thermostat Temperature Select");
    }

    @Override
    public void showMode(ModeItem item) {
        // The item's toString is the visible label, so changing how ModeItem prints changes this
        // button's text.
        timeButton.setText(item.toString());
    }

    @Override
    public void showTemperature(ValueItem item) {
        temperatureButton.setText(item.toString());
    }

    @Override
    public void showCompleted() {
        // The dialog is dismissed before the transaction so it does not stay over the new screen.
        // A new list fragment is created each time, and because the replace is added to the back
        // stack, Back reverses it and shows this form again.
        UiUtils.dismissDialog(progressDialog);
        getDebugActivity().getSupportFragmentManager().beginTransaction().replace(R.id.climateFragmentContainer, new HeatingZonesFragment()).addToBackStack("HeatingZonesFragment").commit();
    }

    @Override
    public void showError() {
        UiUtils.dismissDialog(progressDialog);
        // Only the dialog and a toast are touched, so the selections on the form stay as they
        // were.
        Toast.makeText(getDebugActivity(), R.string.manualModeSetupFailed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showNothingToApply() {
        // Unlike showError, this does not dismiss the progress dialog; it only shows a toast.
        Toast.makeText(getDebugActivity(), R.string.setHeatingZonesError, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showStarted() {
        // Not cancelable, so Back cannot close it while saving. Only showCompleted and
        // showError dismiss it.
        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true, false);
    }

    @Override
    public void showZoneName(String zoneName) {
        // Hiding the zone button also removes the only way to open the zone picker from this
        // screen; zoneNameLabel takes its place.
        zoneSelectButton.setVisibility(View.GONE);
        zonesLabel.setText(R.string.zone);
        zoneNameLabel.setText(zoneName);
        zoneNameLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSelectedZoneCount(int count) {
        // The resource must be a format string with a placeholder for count. With a format such as
        // "%d selected", a count of 3 gives "3 selected". The default locale is used for
        // formatting.
        String text = String.format(getResources().getString(R.string.selectedHeatingZones), count);
        zoneSelectButton.setText(text);
    }

    @Override
    public void setApplyEnabled(boolean enabled) {
        // Only the look changes: the click listener and the enabled state stay as they are. A
        // dimmed save button at alpha 0.3 still calls onOpenAction when tapped.
        if (enabled) {
            saveButton.setAlpha(1.0f);
            saveButton.setBackground(getResources().getDrawable(R.drawable.remote_access_blue_button_normal));
        } else {
            saveButton.setAlpha(0.3f);
            saveButton.setBackground(getResources().getDrawable(R.drawable.remote_access_button_selected));
        }
    }

    @Override
    protected boolean isReady() {
        // Fixed answers to BaseFragment hooks: always ready, a constant screen name, the manual
        // mode title and no home-up.
        return true;
    }

    @Override
    public String getScreenName() {
        return "Heating Zones - manual mode setup";
    }

    @Override
    protected int getTitleResId() {
        return R.string.manual_mode;
    }

    @Override
    protected boolean isHomeUpEnabled() {
        return false;
    }
}
