/*
 * Wizard page that lists the heating zones already stored on the controller's HeatingZoneRequest,
 * so the new device's room can be added to one of them. createView builds a DeviceListView from
 * that list and preselects the first zone, and each tap replaces selectedZone. canAdvance wraps
 * the chosen zone, adds the device as a room and saves it through the HeatingZoneManager. Only on
 * success does it record the zone on the request and move to ThermostatLastPage. Skip goes
 * straight to ThermostatLastPage without a zone.
 */
package com.ralmefen.backend.addDevice.heatingZone;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.addDevice.DeviceListView;
import com.ralmefen.backend.addDevice.devices.HeatingZoneRequest;
import com.ralmefen.backend.addDevice.pages.AddDevicePage;
import com.ralmefen.backend.addDevice.pages.ListWidthHelper;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.heating.HeatingZoneManager;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.backend.model.heating_zone.HeatingZoneWrapper;
import com.ralmefen.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class ZoneListPage extends AddDevicePage {

    private DeviceListView zoneView;
    /**
     * Zone that next will save. It is null until createView preselects one or the user taps a row,
     * and canAdvance refuses to proceed while it is null.
     */
    private HeatingZone selectedZone = null;
    private List<HeatingZone> zones = new ArrayList<>();
    /**
     * Id of the preselected zone passed to updateItems; it stays 0 when the list is empty.
     */
    private int zoneId;

    /////////////////////
    // boilerplate
    /////////////////////

    @Override
    public void onResumed() {
        AnalyticsManager.getInstance().sendScreenView(getPageName());
    }

    @Override
    public int getTitleRes() {
        return R.string.page_select_heating_zone_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_select_heating_zone_subtitle;
    }

    @Override
    public int getBackgroundRes2() {
        return R.drawable.img_bg;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    @Override
    protected void setupNextButton() {
        super.setupNextButton();
    }

    /////////////////////
    // Data management
    /////////////////////

    private void onZoneSelected(DeviceListView.AddDeviceItem zone) {
        nextButton.setEnabled(true);
        // The list rows are the HeatingZone objects handed to DeviceListView, so this cast holds
        // for rows built from zones.
        selectedZone = (HeatingZone) zone;
    }

    private DeviceListView.ItemClickListener zoneSelectListener = this::onZoneSelected;

    @Override
    protected boolean canAdvance() {
        if (selectedZone == null) {
            return false;
        }
        // The dialog stays up until one of the save callbacks dismisses it.
        showWizardDialog();

        Logger.logThermostat("adding room to zone: " + getDeviceModel().getId() + " | " + selectedZone);

        HeatingZoneWrapper zoneWrapper = new HeatingZoneWrapper(selectedZone);
        zoneWrapper.addRoom(getDeviceModel());
        // saveZone is passed selectedZone, the same object the wrapper was built around.
        ServiceLocator.getInstance().getHeatingZoneManager().saveZone(selectedZone, new HeatingZoneManager.ModeCallback() {
        	@Override
        	public void onSuccess2() {
                Logger.logThermostat("adding room to zone onSuccess");
                dismissWizardDialog();
        		assignZone(selectedZone);

        		controller.showPage(ThermostatLastPage.class);
        	}

            @Override
            public void onFailure2() {
                Logger.logThermostat("adding room to zone onFailure");
                // On failure the dialog closes and a toast appears, leaving the user on this page
                // to retry.
                setTitle();
            }
        });

        // Always false: the page is left only from onSuccess2, once the save completes.
        return false;
    }

    private void assignZone(HeatingZone zone) {
        ((HeatingZoneRequest) controller.getAddDeviceRequest()).setSelectedHeatingZone(zone);
    }

    // Closes the progress dialog and reports an API error
    private void setTitle() {
        dismissWizardDialog();
        Toast.makeText(nextButton.getContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void hideFirstButton() {
        firstButton.setText(R.string.skip);
        firstButton.setOnClickListener(this::onSkipClicked);
    }

    private void onSkipClicked(View view) {
        controller.showPage(ThermostatLastPage.class);
    }

    /////////////
    // Content
    /////////////

    @Override
    protected void createView(RelativeLayout container, LayoutInflater inflater) {
        zones = ((HeatingZoneRequest) controller.getAddDeviceRequest()).getHeatingZones();
        zoneView = new DeviceListView(BaseActivity.getBaseInstance2(), zones, zoneSelectListener);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ListWidthHelper.getListWidth(container.getResources()),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The list's top, bottom and side gaps are 140, 90 and 30 dp, converted to pixels.
        int margin_top = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 140);
        int margin_bottom = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 90);
        int margins = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 30);
        params.setMargins(margins, margin_top, margins, margin_bottom);
        zoneView.setLayoutParams(params);
        container.addView(zoneView);
        // The list is filled once with -1 before any zone is picked, then refreshed below with
        // zoneId.
        zoneView.updateItems(zones, -1);

        // When zones exist, the first one is preselected; for example, zones with ids 7 and 9
        // start with 7 selected. With no zones, next is disabled and updateItems gets zoneId 0.
        if (zones.size()>0) {
            selectedZone = zones.get(0);
            zoneId = selectedZone.getId();
        }
        else {
            nextButton.setEnabled(false);
        }

        zoneView.updateItems(zones, zoneId);
    }

    /////////////
    // Analytics
    /////////////

    @Override
    public String getPageName() {
        return "Add Device - Choose Heating Zone";
    }
}
