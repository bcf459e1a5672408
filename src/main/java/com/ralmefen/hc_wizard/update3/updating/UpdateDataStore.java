/*
 * Keeps a pending update as one JSON string in the app preferences obtained from ServiceLocator.
 * saveUpdate writes it, clearUpdate removes it, and loadUpdate returns the parsed SavedUpdateData,
 * or null when nothing is stored. UpdatingPresenter uses that result to choose between resuming an
 * update and starting a fresh one.
 */
package com.ralmefen.hc_wizard.update3.updating;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystemRalmefenID;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.hc_wizard.update3.Updater;
import com.ralmefen.logging.Logger;

public class UpdateDataStore {

    public void saveUpdate(HcSystemRalmefenID hcSystem, Updater.UpdaterType updaterTypeType, String updatingVersion, String updateStatus, String currentHcVersion) {
        SavedUpdateData savedUpdateData = new SavedUpdateData(hcSystem, updaterTypeType, updatingVersion, updateStatus, currentHcVersion);
        // The same JSON is built twice, once for the log line and once for storage.
        Logger.logWizard("savedUpdatingString: " + GsonProvider.getGson().toJson(savedUpdateData));
        ServiceLocator.getInstance().getPrefs().setHcUpdateData(GsonProvider.getGson().toJson(savedUpdateData));
    }

    public void clearUpdate() {
        ServiceLocator.getInstance().getPrefs().clearHcUpdateData();
    }

    public SavedUpdateData loadUpdate() {
        String json = ServiceLocator.getInstance().getPrefs().getHcUpdateData();
        Logger.logWizard("getSavedUpdateData: " + json);
        if (json != null) {
            return GsonProvider.getGson().fromJson(json, SavedUpdateData.class);
        } else {
            return null;
        }
    }

}
