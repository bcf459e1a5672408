/*
 * Shows the list of heating zones and acts as the view for a presenter taken from the shared
 * PresenterCache. onCreateView binds that presenter to this fragment with a new
 * HeatingZoneController. The presenter then drives the screen through the view callbacks: loading,
 * error, empty state, the zone list and the results of per-zone requests. Clicks on the two mode
 * buttons, and the per-zone actions coming from the adapter, are forwarded to the presenter. It
 * answers with showManualDialog or showVacationDialog, which swap in a setup fragment.
 */
package com.ralmefen.climate.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.ralmefen.R;
import com.ralmefen.backend.heating.HeatingZoneAdapter;
import com.ralmefen.backend.heating.HeatingZoneContracts;
import com.ralmefen.backend.heating.HeatingZoneController;
import com.ralmefen.backend.heating.HeatingZonePresenter;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.commons.views.ListViewUtils;
import com.ralmefen.fragments.BaseFragment;
import com.ralmefen.presenter.PresenterCache;

import java.util.List;

public class HeatingZonesFragment extends BaseFragment implements HeatingZoneContracts.HeatingZoneView {

    private ListView zoneList;
    private View setModeLayout;
    private View noZonesInfoView;
    /**
     * Kept after the first inflation, so later onCreateView calls hand back the same tree, and the
     * view fields below stay bound to it.
     */
    private View rootView;
    /**
     * Set only by showLoading; hideLoading and showError dismiss whatever dialog it last held.
     */
    private ProgressDialog progressDialog;
    private HeatingZonePresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every call, including when the view is reused. This re-points the cached
        // presenter at this instance and gives it a new controller each time. On first creation it
        // runs before initViews, so the view fields are still null while the presenter is being
        // bound.
        initPresenter();
        // The view inflated earlier is reused
        if (rootView != null) {
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.fragment_heating_zones, container, false);
            initViews();
            return rootView;
        }
    }

    private void initPresenter() {
        presenter = PresenterCache.getInstance().getPresenter(HeatingZonePresenter.class);
        presenter.setView(this);
        getPresenter().setModel(new HeatingZoneController());
    }

    private void initViews() {
        noZonesInfoView = rootView.findViewById(R.id.noZonesInfo);
        zoneList = (ListView) rootView.findViewById(R.id.zoneList);
        setModeLayout = rootView.findViewById(R.id.setModeLayout);
        rootView.findViewById(R.id.manualModeButton).setOnClickListener((this::onManualModeClicked));
        rootView.findViewById(R.id.vacationModeButton).setOnClickListener((this::onVacationModeClicked));
    }

    private void onManualModeClicked(View view) {
        getPresenter().onManualDialogOpened();
    }

    private void onVacationModeClicked(View view) {
        getPresenter().onVacationDialogOpened();
    }

    /**
     * All view code goes through this contract type rather than the concrete presenter class.
     */
    private HeatingZoneContracts.ZonePresenterContract<HeatingZoneController> getPresenter() {
        return presenter;
    }

    @Override
    public void showEmpty() {
        // Only the info view and the mode bar are toggled. The ListView is left as it was,
        // including any adapter set by an earlier showZones.
        noZonesInfoView.setVisibility(View.VISIBLE);
        setModeLayout.setVisibility(View.GONE);
    }

    @Override
    public void showZones(List<HeatingZone> zones) {
        noZonesInfoView.setVisibility(View.GONE);
        setModeLayout.setVisibility(View.VISIBLE);
        // A new adapter is built on each call, so the rows always match exactly the list passed
        // in. Its listener forwards the tapped zone's manual or vacation request to the presenter.
        HeatingZoneAdapter heatingZoneAdapter = new HeatingZoneAdapter(getContext(), zones, new HeatingZoneAdapter.ZoneActionListener() {
            @Override
            public void onManualRequested(HeatingZone zone) {
                getPresenter().onManualRequested(zone);
            }

            @Override
            public void onVacationRequested(HeatingZone zone) {
                getPresenter().onVacationRequested(zone);
            }
        });
        zoneList.setAdapter(heatingZoneAdapter);
        ListViewUtils.refreshList(zoneList);

    }

    @Override
    public void showError() {
        UiUtils.dismissDialog(progressDialog);
        Toast.makeText(getDebugActivity(), R.string.api_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showManualDialog() {
        // The setup fragment replaces this one in climateFragmentContainer. The back stack entry
        // lets Back reverse the replace, and the retained rootView is then reused.
        getDebugActivity().getSupportFragmentManager().beginTransaction().replace(R.id.climateFragmentContainer, new ManualModeFragment()).addToBackStack("HeatingZonesFragment").commit();
    }

    @Override
    public void showVacationDialog() {
        getDebugActivity().getSupportFragmentManager().beginTransaction().replace(R.id.climateFragmentContainer, new VacationModeFragment()).addToBackStack("HeatingZonesFragment").commit();
    }

    @Override
    public void showLoading() {
        // The last argument makes this dialog cancelable, unlike the ones on the setup screens, so
        // Back can close it. A later hideLoading or showError still passes it to dismissDialog.
        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true, true);
    }

    @Override
    public void hideLoading() {
        UiUtils.dismissDialog(progressDialog);
    }

    @Override
    public void onManualSetFailed() {
        // These four toasts report the outcome of per-zone requests sent through the adapter
        // listener; none of them touches the progress dialog.
        Toast.makeText(getDebugActivity(), R.string.manualModeDisableFail, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onVacationSetFailed() {
        Toast.makeText(getDebugActivity(), R.string.vacationModeDisableFail, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onManualSet() {
        Toast.makeText(getDebugActivity(), R.string.manualModeDisableSuccess, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onVacationSet() {
        Toast.makeText(getDebugActivity(), R.string.vacationModeDisableSuccess, Toast.LENGTH_LONG).show();
    }

    @Override
    protected boolean isReady() {
        // Fixed answers to BaseFragment hooks: always ready, a constant screen name, the climate
        // title and no home-up.
        return true;
    }

    @Override
    public String getScreenName() {
        return "Heating Zones";
    }

    @Override
    protected int getTitleResId() {
        return R.string.MAIN_VIEW_CLIMATE;
    }

    @Override
    protected boolean isHomeUpEnabled() {
        return false;
    }
}
