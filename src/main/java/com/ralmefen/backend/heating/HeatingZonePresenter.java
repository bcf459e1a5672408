/*
 * Drives the heating zone screen. Rendering loads zones through the controller and then shows the
 * list, the empty state or an error. The loading indicator appears only after a delay, so quick
 * loads do not flash it. Manual and vacation requests go to the controller with a callback tagged
 * by mode; that callback reports the matching success or failure to the view and reloads the zones
 * after a success. Dialog openings go straight to the view.
 */
package com.ralmefen.backend.heating;

import android.os.Handler;

import com.ralmefen.backend.heating.HeatingZoneContracts.HeatingZoneView;
import com.ralmefen.backend.heating.HeatingZoneContracts.ZonePresenterContract;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.BasePresenter;

import java.util.List;

public class HeatingZonePresenter extends BasePresenter<HeatingZoneController, HeatingZoneView>
        implements ZonePresenterContract<HeatingZoneController> {

    @Override
    public void setView(HeatingZoneView view) {
        super.setView(view);
    }

    @Override
    protected void render() {
        loadZones();
    }

    private void loadZones() {

        // A no-argument Handler binds to the current thread's Looper, so this must run on a thread
        // that has one.
        final Handler handler = new Handler();

        // the loading view is shown only if loading takes longer than 500 ms
        Runnable canceler = this::showLoadingView;
        handler.postDelayed(canceler, 500);

        model.loadZones(new HeatingZoneManager.ZonesCallback() {
            @Override
            public void onZonesLoaded(List<HeatingZone> zones) {

                // Removing the pending runnable first stops showLoading from firing after the
                // results arrive; hideLoading then covers the case where it has already run.
                handler.removeCallbacks(canceler);

                if (zones.isEmpty()) {
                    getView().showEmpty();
                } else {
                    getView().showZones(zones);
                }

                Logger.log("zones: " + zones);
                getView().hideLoading();
            }

            @Override
            public void onZonesFailed() {
                handler.removeCallbacks(canceler);
                getView().hideLoading();
                getView().showError();
            }
        });
    }

    private void showLoadingView() {
        getView().showLoading();
    }

    @Override
    public void onManualRequested(HeatingZone zone) {
        model.setManualMode(zone, createCallback(HeatingZone.HeatingZoneMode.MANUAL));
    }

    protected HeatingZoneManager.ModeCallback createCallback(HeatingZone.HeatingZoneMode mode) {
        return new HeatingZoneManager.ModeCallback() {
            @Override
            public void onSuccess2() {

                // Only VACATION and MANUAL have view calls, but any mode still reloads the zones
                // after a success.
                switch (mode) {
                    case VACATION:
                        getView().onVacationSet();
                        break;
                    case MANUAL:
                        getView().onManualSet();
                        break;
                }

                // Reloads so the list reflects the saved mode; this also runs the delayed loading
                // indicator again.
                loadZones();
            }

            @Override
            public void onFailure2() {

                switch (mode) {
                    case VACATION:
                        getView().onVacationSetFailed();
                        break;
                    case MANUAL:
                        getView().onManualSetFailed();
                        break;

                }

            }
        };
    }

    @Override
    public void onVacationRequested(HeatingZone zone) {
        model.setVacationMode(zone, createCallback(HeatingZone.HeatingZoneMode.VACATION));
    }

    @Override
    public void onManualDialogOpened() {
        getView().showManualDialog();
    }

    @Override
    public void onVacationDialogOpened() {
        getView().showVacationDialog();
    }
}
