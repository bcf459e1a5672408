/*
 * Holds the choices made on the zone selection screen and turns them into one update for the
 * heating zone manager. Zones are fetched through the manager taken from the service locator and
 * then cached. The presenter sets the chosen zones, ids, mode and temperature one by one, and
 * isReadyToApply checks that zones, mode and temperature are all present. applyChanges wraps the
 * mode and temperature in a HandTemperatureUpdate and applies it to the chosen zones.
 */
package com.ralmefen.backend.zoneselect;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.customViews.dialogSelection.ModeItem;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.dialogSelection.ValueItem;
import com.ralmefen.backend.heating.HeatingZoneManager;
import com.ralmefen.backend.zoneupdate.HandTemperatureUpdate;
import com.ralmefen.backend.model.heating_zone.HeatingZone;

import java.util.ArrayList;
import java.util.List;

public class ZoneSelectModel {
    /**
     * Null until the first successful fetch; a failed fetch leaves it null, so the next load tries
     * again.
     */
    private List<HeatingZone> zones;
    private HeatingZoneManager zoneProvider;

    /**
     * Starts empty, so isReadyToApply is false until the presenter stores at least one zone.
     */
    private List<PickerItem> selectedZones = new ArrayList<>();
    private ModeItem selectedDialog;
    private ValueItem selectedVacation;

    /**
     * Returns the manager's temperature items, not the stored selection; the presenter feeds this
     * list to the temperature picker.
     */
    public List<PickerItem> getSelectedZones() {
        return zoneProvider.buildTemperatureItems();
    }

    public ZoneSelectModel() {
        zoneProvider = ServiceLocator.getInstance().getHeatingZoneManager();
    }

    public interface Callback {
        void onItemsLoaded(List<PickerItem> selectionList);
        void onLoadFailed();
    }

    public List<PickerItem> getAllZones() {
        return zoneProvider.buildHourItems();
    }

    // Zones are fetched once and reused on later calls
    public void loadZoneItems(Callback callback) {
        if(zones != null) {
            callback.onItemsLoaded(zoneProvider.toSelectionItems(zones));
        } else {
            zoneProvider.fetchZones(false, new HeatingZoneManager.ZonesCallback() {
                @Override
                public void onZonesLoaded(List<HeatingZone> zones) {
                    ZoneSelectModel.this.zones = zones;
                    callback.onItemsLoaded(zoneProvider.toSelectionItems(zones));
                }

                @Override
                public void onZonesFailed() {
                    callback.onLoadFailed();
                }
            });
        }
    }

    public void setSelectedZones(List<PickerItem> selectedZones) {
        this.selectedZones = selectedZones;
    }


    private List<Integer> selectedIds = new ArrayList<>();

    public List<Integer> getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(List<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }


    public void setSelectedMode(ModeItem selectedMode) {
        this.selectedDialog = selectedMode;
    }

    public void setSelectedTemperature(ValueItem selectedVacation) {
        this.selectedVacation = selectedVacation;
    }

    public void applyChanges(HeatingZoneManager.SaveCallback callback) {
        // Mode and temperature are read at call time; if either is still null the update is built
        // anyway, and HandTemperatureUpdate.isValid then reports false.
        HandTemperatureUpdate update = new HandTemperatureUpdate(selectedDialog, selectedVacation);
        this.zoneProvider.applyModes(update, selectedZones, callback);
    }

    public boolean isReadyToApply() {
        return selectedVacation != null && selectedDialog != null && !selectedZones.isEmpty();
    }
}
