/*
 * Holds the connection state for one hc system and acts as a guard that passes only while an
 * updater is running or finished. fetchStatus sends a ResultMessageAction for the stored HcSystem
 * through the API service, stores the returned UpdateTaskList and reports loaded, failed or
 * unsupported through StatusCallback. The hc type comes from the system's serial via
 * HcTypeResolver, with HC2 as fallback. The setting id is read lazily from the prefs held by
 * ServiceLocator.
 */
package com.ralmefen.hc_wizard.flow;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.ValidationException;
import com.ralmefen.dispatch.actions.ResultMessageAction;
import com.ralmefen.dispatch.results.UpdateTaskList;
import com.ralmefen.hc_wizard.localuser.LocalUserField;
import com.ralmefen.hc_wizard.update3.Updater;
import com.ralmefen.logging.Logger;
import com.ralmefen.wireframe.Guard;

public class HcConnectionState implements Guard {

    private Updater hcStatus;

    private HcSystem hcSystem;
    private HcType hcType;
    private UpdateTaskList statusResult;
    private boolean statusLoaded;
    /**
     * -1 means not loaded yet; getHcSettingId reads the prefs while it stays -1.
     */
    private int hcSettingId = -1;
    private HcTypeResolver hcTypeResolver = new HcTypeResolver();

    public boolean isStatusLoaded() {
        return statusLoaded;
    }

    public void setStatusLoaded(boolean statusLoaded) {
        this.statusLoaded = statusLoaded;
    }

    @Override
    public boolean isAllowed() {
        // A null updater blocks the guard, and so does one that is neither running nor finished.
        return getHcStatus() != null && (getHcStatus().isRunning() || getHcStatus().isFinished());
    }

    public Updater getHcStatus() {
        return hcStatus;
    }

    public void setHcStatus(Updater hcStatus) {
        this.hcStatus = hcStatus;
    }

    public HcType getHcType() {
        return hcType == null ? detectHcType() : hcType;
    }

    /**
     * Nothing is cached: each call resolves and logs the serial again. With no HcSystem the
     * sentinel text makes the resolver return the hcType field as is, and a null result becomes
     * HC2.
     */
    public HcType detectHcType() {
        String hcId = this.getHcSystem() != null ? this.getHcSystem().getHcSerial() : "hc serial not set";
        HcType resultType = hcTypeResolver.resolveHcType(hcId, hcType);
        return resultType == null ? HcType.HC2 : resultType ;
    }

    public HcSystem getHcSystem() {
        return hcSystem;
    }

    public void setHcSystem(HcSystem hcSystem) {
        this.hcSystem = hcSystem;
    }

    public UpdateTaskList getStatusResult() {
        return statusResult;
    }

    /**
     * The result is stored before onLoaded runs, so getStatusResult already returns it inside that
     * callback. statusLoaded is not changed here.
     */
    public void fetchStatus(StatusCallback callback) {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        serviceLocator
                .getApiService()
                .executeSafely(new ResultMessageAction(), getHcSystem(), new ResponseCallback<UpdateTaskList, ApiException>() {
                    @Override
                    public void onSuccess(UpdateTaskList s) {
                        handleStatus(s);
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        handleError(error);
                    }

                    public void handleStatus(UpdateTaskList s) {
                        HcConnectionState.this.setStatusResult(s);
                        callback.onLoaded(s);
                    }

                    // A ValidationException produces two calls on the same callback, onFailed
                    // first and then onUnsupported.
                    public void handleError(ApiException error) {
                        Logger.logWizard("Get status, onFailure " + error);
                        callback.onFailed();
                        if (error instanceof ValidationException) {
                            callback.onUnsupported();
                        }
                    }
                });
    }

    public void setStatusResult(UpdateTaskList statusResult) {
        this.statusResult = statusResult;
    }

    public int getHcSettingId() {
        // Example: with no stored setting the default LocalUserField has order -1, so the id stays
        // -1 and the prefs are read again on the next call. Once a value is cached, setHcSettings
        // does not refresh it.
        if (hcSettingId == -1) {
            hcSettingId = getHcSettings().order;
        }
        return hcSettingId;
    }

    public void setHcSettingId(int hcSettingId) {
        this.hcSettingId = hcSettingId;
    }

    /**
     * Never returns null: a missing prefs entry yields an empty LocalUserField with order -1.
     */
    public LocalUserField getHcSettings() {
        LocalUserField setting = ServiceLocator.getInstance().getPrefs().getUpdateUserPojo();
        if (setting != null) {
            return setting;
        } else {
            return new LocalUserField("", "", -1);
        }
    }

    public void setHcSettings(LocalUserField settings) {
        ServiceLocator.getInstance().getPrefs().setUpdateUserPojo(settings);
    }

    public interface StatusCallback {
        void onLoaded(UpdateTaskList updateTaskList);

        void onFailed();

        void onUnsupported();
    }

    public enum HcType {HC2, HCL}
}
