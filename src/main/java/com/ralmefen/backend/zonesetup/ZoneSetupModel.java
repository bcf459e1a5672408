/*
 * Holds the zone and temperature choices for the vacation setup and turns them into a
 * VacationTemperatureUpdate. Zones come through the heating zone manager from the service locator
 * and are cached after the first successful fetch. The presenter stores the chosen zones, ids and
 * temperature, and isReadyToApply needs a temperature and at least one zone. applyChanges sends
 * the update for the chosen zones to the manager.
 */
package com.ralmefen.backend.zonesetup;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.dialogSelection.ValueItem;
import com.ralmefen.backend.heating.HeatingZoneManager;
import com.ralmefen.backend.zoneupdate.VacationTemperatureUpdate;
import com.ralmefen.backend.model.heating_zone.HeatingZone;

import java.util.ArrayList;
import java.util.List;

public class ZoneSetupModel {
    /**
     * Null until a fetch succeeds; a failure leaves it null, so the next load fetches again.
     */
    private List<HeatingZone> zones;
    private HeatingZoneManager zoneProvider;

    private List<PickerItem> selectedZones = new ArrayList<>();
    private List<Integer> selectedIds = new ArrayList<>();

    private ValueItem selectedDialog;

    /**
     * Returns the manager's temperature item list rather than the stored selection; the presenter
     * shows it in the temperature picker.
     */
    public List<PickerItem> getSelectedZones() {
        return zoneProvider.buildTemperatureItems();
    }



    public ZoneSetupModel() {
        zoneProvider = ServiceLocator.getInstance().getHeatingZoneManager();
    }

    // Zones are fetched once and reused on later calls
    public void loadZoneItems(Callback callback) {
        if(zones != null) {
            callback.onItemsLoaded(zoneProvider.toSelectionItems(zones));
        } else {
            zoneProvider.fetchZones(false, new HeatingZoneManager.ZonesCallback() {
                @Override
                public void onZonesLoaded(List<HeatingZone> zones) {
                    ZoneSetupModel.this.zones = zones;
                    callback.onItemsLoaded(zoneProvider.toSelectionItems(zones));
                }

                @Override
                public void onZonesFailed() {
                    callback.onLoadFailed();
                }
            });
        }
    }

    public void setSelectedTemperature(ValueItem selectedMode) {
        this.selectedDialog = selectedMode;
    }

    public List<Integer> getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(List<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setSelectedZones(List<PickerItem> selectedZones) {
        this.selectedZones = selectedZones;
    }

    public interface Callback {
        void onItemsLoaded(List<PickerItem> selectionList);
        void onLoadFailed();
    }

    public void applyChanges(HeatingZoneManager.SaveCallback callback) {
        // No mode is passed here, so the update carries only the temperature; a null temperature
        // is passed on and VacationTemperatureUpdate.isValid then reports false.
        VacationTemperatureUpdate update = new VacationTemperatureUpdate(selectedDialog);
        this.zoneProvider.applyModes(update, selectedZones, callback);
    }

    public boolean isReadyToApply() {
        return  selectedDialog != null && !selectedZones.isEmpty();
    }
}
