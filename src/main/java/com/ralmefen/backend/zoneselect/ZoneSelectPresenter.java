/*
 * Drives the zone selection screen by moving user choices from the view into ZoneSelectModel and
 * back. render loads the zones and preselects the only zone when there is exactly one. onApply
 * opens a multi-select zone picker, and onSelectHand and onSelectVacation open single pickers for
 * mode and temperature. Every pick stores the value in the model and enables apply only when
 * isReadyToApply holds, and onOpenAction hands the model's update to the manager and maps each
 * save callback to a view message.
 */
package com.ralmefen.backend.zoneselect;

import com.ralmefen.backend.customViews.dialogSelection.ModeItem;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.dialogSelection.ValueItem;
import com.ralmefen.backend.heating.HeatingZoneManager;
import com.ralmefen.presenter.BasePresenter;

import java.util.List;

public class ZoneSelectPresenter extends BasePresenter<ZoneSelectModel, ZoneSelectContract.View2> implements ZoneSelectContract.Presenter<ZoneSelectModel> {
    @Override
    public void setView(ZoneSelectContract.View2 v) {
        super.setView(v);
    }

    @Override
    protected void render() {
        model.loadZoneItems(new ZoneSelectModel.Callback() {
            @Override
            public void onItemsLoaded(List<PickerItem> selectionList) {
                // A single zone is selected right away
                if(selectionList.size() == 1) {
                    getView().showZoneName(selectionList.get(0).toString());
                    model.setSelectedZones(selectionList);
                }
            }

            @Override
            public void onLoadFailed() {

            }
        });
        // Runs right after the load is requested, so apply starts disabled; a single preselected
        // zone alone still fails isReadyToApply, which also needs a mode and a temperature.
        getView().setApplyEnabled(false);
    }

    @Override
    public void onApply() {
        model.loadZoneItems(new ZoneSelectModel.Callback() {
            @Override
            public void onItemsLoaded(List<PickerItem> selectionList) {
                // Both the picked items and their ids are stored, so the next opening of the
                // picker receives the same ids as its current selection.
                getView().showZonePicker(selectionList, model.getSelectedIds(), (list, ids) -> {
                    model.setSelectedZones(list);
                    model.setSelectedIds(ids);
                    getView().showSelectedZoneCount(list.size());
                    getView().setApplyEnabled(model.isReadyToApply());
                });

            }

            @Override
            public void onLoadFailed() {

            }
        });

    }

    @Override
    public void onSelectHand() {
        getView().showModePicker(model.getAllZones(), this::onHandSelected);
    }

    private void onHandSelected(PickerItem item) {
        // The cast holds only if the mode picker returns ModeItem instances; any other PickerItem
        // type throws ClassCastException.
        ModeItem modeItem = (ModeItem) item;
        this.model.setSelectedMode(modeItem);
        this.getView().showMode(modeItem);
        this.getView().setApplyEnabled(model.isReadyToApply());
    }

    @Override
    public void onSelectVacation() {
        getView().showTemperaturePicker(model.getSelectedZones(), this::onVacationSelected);
    }

    private void onVacationSelected(PickerItem item) {
        ValueItem valueItem = (ValueItem) item;
        this.model.setSelectedTemperature(valueItem);
        this.getView().showTemperature(valueItem);
        this.getView().setApplyEnabled(model.isReadyToApply());

    }


    @Override
    public void onOpenAction() {
        this.model.applyChanges(new HeatingZoneManager.SaveCallback() {

            @Override
            public void onCompleted() {
                ZoneSelectPresenter.this.getView().showCompleted();
            }

            @Override
            public void onError() {
                ZoneSelectPresenter.this.getView().showError();
            }

            @Override
            public void onNothingToApply() {
                ZoneSelectPresenter.this.getView().showNothingToApply();
            }

            @Override
            public void onStarted() {
                ZoneSelectPresenter.this.getView().showStarted();
            }
        });
    }

}
