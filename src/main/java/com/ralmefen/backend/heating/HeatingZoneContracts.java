/*
 * Groups the two interfaces that connect the heating zone screen. The presenter contract receives
 * the user's mode requests and dialog openings. The view contract receives zone lists, loading,
 * empty and error states, dialog requests and the results of setting a mode.
 */
package com.ralmefen.backend.heating;

import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.hc_wizard.ViewBinder;

import java.util.List;

public class HeatingZoneContracts {
    public interface ZonePresenterContract<M> extends ViewBinder<M> {

        void onManualRequested(HeatingZone zone);

        void onVacationRequested(HeatingZone zone);

        void onManualDialogOpened();

        void onVacationDialogOpened();

    }

    public interface HeatingZoneView {

        void showZones(List<HeatingZone> zones);
        void showError();

        void showLoading();
        void hideLoading();

        void showEmpty();

        void showManualDialog();
        void showVacationDialog();

        void onManualSetFailed();
        void onVacationSetFailed();

        void onManualSet();
        void onVacationSet();
    }
}
