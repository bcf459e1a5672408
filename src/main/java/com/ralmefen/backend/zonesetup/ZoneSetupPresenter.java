/*
 * Drives the vacation setup screen. Zones are loaded through ZoneSetupModel, and the only zone is
 * preselected when exactly one exists. The user picks zones and a temperature, and apply is
 * enabled only once the model reports both are present. There is no mode step, and a failed zone
 * load while opening the picker shows the error message. onOpenAction forwards every save stage
 * from the manager to the matching view call.
 */
package com.ralmefen.backend.zonesetup;

import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.dialogSelection.ValueItem;
import com.ralmefen.backend.heating.HeatingZoneManager;
import com.ralmefen.presenter.BasePresenter;

import java.util.List;

public class ZoneSetupPresenter extends BasePresenter<ZoneSetupModel, ZoneSetupContract.View2> implements ZoneSetupContract.Presenter<ZoneSetupModel> {


    @Override
    public void setView(ZoneSetupContract.View2 v) {
        super.setView(v);
    }



    @Override
    protected void render() {
        model.loadZoneItems(new ZoneSetupModel.Callback() {
            @Override
            public void onItemsLoaded(List<PickerItem> selectionList) {
                // A single zone is selected right away
                if(selectionList.size() == 1) {
                    getView().showZoneName(selectionList.get(0).toString());
                    // Stores the one-element list as the selection so isReadyToApply sees a zone
                    // without the user opening the picker.
                    model.setSelectedZones(selectionList);
                }
            }

            @Override
            public void onLoadFailed() {

            }
        });
        // Called after the load request, so apply starts disabled even when one zone was
        // preselected, because no temperature has been chosen yet.
        getView().setApplyEnabled(false);
    }

    @Override
    public void onOpenAction() {
        this.model.applyChanges(new HeatingZoneManager.SaveCallback() {

            @Override
            public void onCompleted() {
                ZoneSetupPresenter.this.getView().showCompleted();
            }

            @Override
            public void onError() {
                ZoneSetupPresenter.this.getView().showError();
            }

            @Override
            public void onNothingToApply() {
                ZoneSetupPresenter.this.getView().showNothingToApply();
            }

            @Override
            public void onStarted() {
                ZoneSetupPresenter.this.getView().showStarted();
            }
        });
    }

    @Override
    public void onApply() {
        model.loadZoneItems(new ZoneSetupModel.Callback() {
            @Override
            public void onItemsLoaded(List<PickerItem> selectionList) {
                // Stores both the items and their ids; the ids are passed back on the next opening
                // of the picker.
                getView().showZonePicker(selectionList, model.getSelectedIds(), (list, ids) -> {
                    model.setSelectedZones(list);
                    model.setSelectedIds(ids);
                    getView().showSelectedZoneCount(list.size());
                    getView().setApplyEnabled(model.isReadyToApply());
                });

            }

            @Override
            public void onLoadFailed() {
                getView().showError();
            }
        });

    }

    @Override
    public void onSelectVacation() {
        getView().showTemperaturePicker(model.getSelectedZones(), this::onVacationSelected);
    }

    private void onVacationSelected(PickerItem item) {
        // Throws ClassCastException if the temperature picker reports an item that is not a
        // ValueItem.
        ValueItem valueItem = (ValueItem) item;
        this.model.setSelectedTemperature(valueItem);
        this.getView().showTemperature(valueItem);
        this.getView().setApplyEnabled(model.isReadyToApply());
    }
}
