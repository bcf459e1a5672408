/*
 * Form that sets vacation mode on heating zones, acting as the view for a ZoneSetupPresenter taken
 * from PresenterCache. It has only a zone picker and a temperature picker before saving. Clicks
 * are forwarded to the presenter, which calls back with picker items and callbacks, the chosen
 * temperature, the zone count or a fixed zone name, and whether saving is allowed. A save runs
 * between showStarted and either showCompleted or showError. On completion this form is replaced
 * by a new HeatingZonesFragment.
 */
package com.ralmefen.climate.ui;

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
import com.ralmefen.backend.customViews.dialogSelection.MultiSelectCallback;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.zonesetup.ZoneSetupContract;
import com.ralmefen.backend.zonesetup.ZoneSetupModel;
import com.ralmefen.backend.zonesetup.ZoneSetupPresenter;
import com.ralmefen.fragments.BaseFragment;
import com.ralmefen.presenter.PresenterCache;

import java.util.List;

public class VacationModeFragment extends BaseFragment implements ZoneSetupContract.View2 {

    private Button zoneSelectButton;

    private ButtonSelection temperatureButton;
    /**
     * Kept after the first inflation; a later onCreateView returns it with its current texts, and
     * the presenter is not bound again.
     */
    private View rootView;
    private ProgressDialog progressDialog;
    private ZoneSetupPresenter presenter;
    private TextView zonesLabel;
    private TextView zoneNameLabel;
    private Button saveButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view inflated earlier is reused
        if (rootView != null) {
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.fragment_vacation_mode, container, false);
            initViews();
            // initViews must run first so the view fields exist before the presenter is bound and
            // may call back into this view.
            initPresenter();
            return rootView;
        }
    }

    private void initViews() {
        zoneSelectButton = (Button) rootView.findViewById(R.id.zoneSelectButton);
        zoneSelectButton.setOnClickListener((this::onZoneSelectClicked));
        temperatureButton = (ButtonSelection) rootView.findViewById(R.id.temperatureButton);
        temperatureButton.setOnClickListener((this::onTemperatureClicked));
        saveButton = (Button) rootView.findViewById(R.id.saveButton);
        saveButton.setOnClickListener((this::onSaveClicked));
        zonesLabel = (TextView) rootView.findViewById(R.id.zonesLabel);
        zoneNameLabel = (TextView) rootView.findViewById(R.id.zoneName);
    }

    /**
     * Handlers only forward to the presenter; the texts on the form change only through its
     * callbacks below.
     */
    private void onZoneSelectClicked(View view) {
        getPresenter().onApply();
    }


    private void onTemperatureClicked(View view) {
        getPresenter().onSelectVacation();
    }

    private void onSaveClicked(View view) {
        getPresenter().onOpenAction();
    }

    private void initPresenter() {
        presenter = PresenterCache.getInstance().getPresenter(ZoneSetupPresenter.class);
        presenter.setView(this);
        getPresenter().setModel(new ZoneSetupModel());
    }

    /**
     * Typed as the contract, so this fragment reaches only the contract's methods.
     */
    private ZoneSetupContract.Presenter<ZoneSetupModel> getPresenter() {
        return presenter;
    }

    /**
     * The host activity must be a DebugActivity, otherwise the cast throws ClassCastException. The
     * callback goes straight to the dialog, so the selection returns to it and not to this
     * fragment.
     */
    @Override
    public void showZonePicker(List<PickerItem> items, List<Integer> selected, MultiSelectCallback cb) {
        ((DebugActivity) getActivity()).getSessionHelper().showMultiSelectionDialog(getResources().getDrawable(R.drawable.termometr), getResources().getString(R.string.zoneDialogTitle), getResources().getString(R.string.zoneDialogSubtitle),
                items, selected, cb);
    }

    @Override
    public void showTemperaturePicker(List<PickerItem> items, PickerCallback cb) {
        showSelectionDialog(getResources().getString(R.string.temperature), getResources().getString(R.string.temperatureDialogSubtitle), items, cb);
        // The screen view is sent once for each time the temperature picker is opened.
        AnalyticsManager.getInstance().sendScreenView("Thermostat Temperature Select");
    }

    // The subtitle is not shown
    private void showSelectionDialog(String title, String subTitle, List<PickerItem> items, PickerCallback cb) {
        ((DebugActivity) getActivity()).getSessionHelper().showSelectionDialog(title, items, 0, cb);
    }

    @Override
    public void showTemperature(ValueItem item) {
        temperatureButton.setText(item.toString());
    }

    @Override
    public void showCompleted() {
        // The dialog is dismissed before the fragment swap. A fresh list fragment is created, and
        // the back stack entry means Back reverses the replace and shows this form again.
        UiUtils.dismissDialog(progressDialog);
        getDebugActivity().getSupportFragmentManager().beginTransaction().replace(R.id.climateFragmentContainer, new HeatingZonesFragment()).addToBackStack("HeatingZonesFragment").commit();
    }

    @Override
    public void showError() {
        UiUtils.dismissDialog(progressDialog);
        // The selections stay on the form because only the dialog and a toast are touched.
        Toast.makeText(getDebugActivity(), R.string.vacationModeSetupFailed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showNothingToApply() {
        // Only a toast is shown; the progress dialog is not dismissed here.
        Toast.makeText(getDebugActivity(), R.string.setHeatingZonesError, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showZoneName(String zoneName) {
        // With the button gone, the zone picker cannot be opened from this screen; the fixed name
        // is shown in zoneNameLabel instead.
        zoneSelectButton.setVisibility(View.GONE);
        zonesLabel.setText(R.string.zone);
        zoneNameLabel.setText(zoneName);
        zoneNameLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStarted() {
        // Not cancelable, so the user waits for showCompleted or showError, which are
        // the only methods here that dismiss it.
        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true, false);
    }

    @Override
    public void showSelectedZoneCount(int count) {
        // The resource must hold a placeholder for count. For a format such as "%d selected", a
        // count of 2 gives "2 selected".
        String text = String.format(getResources().getString(R.string.selectedHeatingZones), count);
        zoneSelectButton.setText(text);
    }

    @Override
    public void setApplyEnabled(boolean enabled) {
        // Only alpha and background change. The button stays clickable, so at alpha 0.3 a tap
        // still calls onOpenAction.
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
        // Fixed answers to BaseFragment hooks: always ready, a constant screen name, the vacation
        // mode title and no home-up.
        return true;
    }

    @Override
    public String getScreenName() {
        return "Heating Zones - vacation mode setup";
    }

    @Override
    protected int getTitleResId() {
        return R.string.vacation_mode;
    }

    @Override
    protected boolean isHomeUpEnabled() {
        return false;
    }
}
