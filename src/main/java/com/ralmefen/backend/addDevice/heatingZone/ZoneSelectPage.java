/*
 * Entry page of the zone step; it decides where the thermostat flow goes once the stored heating
 * zones are fetched. createView clears any selected zone on the request, shows a progress dialog
 * and calls fetchZones. handleZones then sends a device with id 0 straight to ThermostatLastPage.
 * If a zone already lists the device's id among its rooms, it records that zone and skips ahead.
 * Otherwise it stores the zones on the request and opens ZoneNamePage. canAdvance adds the device
 * as a room of zone, saves it and moves to ThermostatLastPage only from the success callback.
 */
package com.ralmefen.backend.addDevice.heatingZone;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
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

public class ZoneSelectPage extends AddDevicePage {

    /**
     * Set only by findZoneWithRoom and read by canAdvance and handleZones; it stays null until a
     * match is found.
     */
    private HeatingZone zone = null;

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

    @Override
    protected boolean canAdvance() {
        if (zone == null) {
            return false;
        }
        showWizardDialog();
        Logger.logThermostat("adding room to zone: " + getDeviceModel().getId() + " | " + zone);

        HeatingZoneWrapper zoneWrapper = new HeatingZoneWrapper(zone);
        zoneWrapper.addRoom(getDeviceModel());
        // The device is added as a room through a wrapper around zone, and zone itself is what
        // saveZone receives.
        ServiceLocator.getInstance().getHeatingZoneManager().saveZone(zone, new HeatingZoneManager.ModeCallback() {
        	@Override
        	public void onSuccess2() {
                Logger.logThermostat("adding room to zone onSuccess");
                dismissWizardDialog();
                assignZone(zone);
                controller.showPage(ThermostatLastPage.class);
        	}

            @Override
            public void onFailure2() {
                Logger.logThermostat("adding room to zone onFailure");
                // On failure the dialog closes and a toast appears, keeping the user on this page.
                setTitle();
            }
        });

        // Returns false; the page is left from the save callback once the save succeeds.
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
        // The request's selected zone is cleared first, so a zone left from an earlier pass is not
        // carried into the summary or later pages when this page finds none.
        assignZone(null);
        showWizardDialog();
        // On failure the dialog closes and a toast is shown, with no navigation, so the page stays
        // open.
        ServiceLocator.getInstance().getHeatingZoneManager().fetchZones(true, new HeatingZoneManager.ZonesCallback() {
            @Override
            public void onZonesLoaded(List<HeatingZone> zones) {
                dismissWizardDialog();
                handleZones(zones);
            }

            @Override
            public void onZonesFailed() {
                setTitle();
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ListWidthHelper.getListWidth(container.getResources()),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        int margin_top = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 140);
        int margin_bottom = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 90);
        int margins = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 30);
        params.setMargins(margins, margin_top, margins, margin_bottom);
    }

    private void handleZones(List<HeatingZone> zones) {
        // equals compares the boxed id by value, so an id of 0 goes straight to the last page
        // without scanning the zones.
        if (getDeviceModel().getId().equals(0)) {
            setSubtitle();
        } else if (findZoneWithRoom(zones)) {
            Logger.logThermostat("configurePath " + findZoneWithRoom(zones));
            assignZone(zone);
            controller.showPage(ThermostatLastPage.class);
        } else {
            showZoneSelection(zones);
        }
    }

    // Device has no room, so no zone can be assigned
    private void setSubtitle() {
        controller.showPage(ThermostatLastPage.class);
    }

    /////////////
    // Configuration in case device is linked to room
    /////////////

    private boolean findZoneWithRoom(List<HeatingZone> zones) {
        // The device model's id is looked up in each zone's room list; for example, id 12 matches
        // a zone whose rooms are [3, 12]. The first zone in list order that contains it wins, and
        // zones with a null room list are skipped.
        Integer roomId = getDeviceModel().getId();
        for (HeatingZone heatingZone : zones) {
            ArrayList<Integer> rooms = heatingZone.getProperties().getRooms();
            if (rooms != null && rooms.contains(roomId)) {
                zone = heatingZone;
                return true;
            }
        }
        return false;
    }

    /////////////
    // Configuration in case device is not linked to room and a zone needs to be found/created
    /////////////

    private void showZoneSelection(List<HeatingZone> zones) {
        ((HeatingZoneRequest) controller.getAddDeviceRequest()).setHeatingZones(zones);
        // The fetched zones are stored on the request first, so ZoneNamePage can offer them
        // through its select button and ZoneListPage can list them.
        controller.showPage(ZoneNamePage.class);
    }

    /////////////
    // Analytics
    /////////////

    @Override
    public String getPageName() {
        return "Add Device - Choose Heating Zone";
    }
}
