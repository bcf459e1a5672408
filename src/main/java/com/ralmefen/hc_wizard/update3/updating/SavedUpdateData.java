/*
 * Serializable snapshot of an update in progress: the target system, updater type, version being
 * installed, last status and the unit's current version. UpdateDataStore turns it into JSON with
 * Gson for the preferences and back. UpdatingPresenter reads it to rebuild an updater after an
 * interruption.
 */
package com.ralmefen.hc_wizard.update3.updating;

import com.ralmefen.backend.model.hc_system.HcSystemRalmefenID;
import com.ralmefen.hc_wizard.update3.Updater;
import com.google.gson.annotations.SerializedName;

public class SavedUpdateData {
    /**
     * Explicit JSON keys equal the current field names, so a renamed field keeps already stored
     * data readable as long as its key string stays the same.
     */
    @SerializedName("hcSystem")
    private HcSystemRalmefenID hcSystem;
    @SerializedName("updaterTypeType")
    private Updater.UpdaterType updaterTypeType;
    @SerializedName("updatingVersion")
    private String updatingVersion;
    @SerializedName("updateStatus")
    private String updateStatus;
    @SerializedName("currentHcVersion")
    private String currentHcVersion;

    public SavedUpdateData(HcSystemRalmefenID hcSystem, Updater.UpdaterType updaterTypeType, String updatingVersion, String updateStatus, String currentHcVersion) {
        this.hcSystem = hcSystem;
        this.updaterTypeType = updaterTypeType;
        this.updatingVersion = updatingVersion;
        this.updateStatus = updateStatus;
        this.currentHcVersion = currentHcVersion;
    }

    public HcSystemRalmefenID getHcSystem() {
        return hcSystem;
    }

    public Updater.UpdaterType getUpdaterTypeType() {
        return updaterTypeType;
    }

    public String getUpdatingVersion() {
        return updatingVersion;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public String getCurrentHcVersion() {
        return currentHcVersion;
    }
}
