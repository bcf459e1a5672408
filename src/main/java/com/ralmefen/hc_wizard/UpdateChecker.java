/*
 * Decides whether a stable Home Center update should be offered by sending two independent
 * requests, one for the controller settings and one for whether update conditions are met, and
 * then combining their results. Each callback reports to onStepDone with a score, and the shared
 * counters completedSteps and resultSum decide when both answers are in or a step has failed. The
 * caller hears the outcome only through the UpdateListener set by checkForUpdates; without one,
 * only an UpdateStateEvent is posted. onHcDisconnected clears the counters and the flag, so a
 * later check starts from nothing.
 */
package com.ralmefen.hc_wizard;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.ForbiddenException;
import com.ralmefen.dispatch.actions.ResultRequest;
import com.ralmefen.dispatch.actions.ResultSyncAction;
import com.ralmefen.dispatch.results.HcUpdateInfo;
import com.ralmefen.dispatch.results.SettingsInfo;
import com.ralmefen.hc_wizard.update3.Updater;
import com.ralmefen.hc_wizard.update3.UpdaterFactory;
import com.ralmefen.logging.Logger;

public class UpdateChecker {

    /**
     * Starts as an empty SettingsInfo so createUpdater and isUpdateStableAvailable can read it
     * before any response arrives; it is replaced by the settings from a successful response.
     */
    private SettingsInfo hcSettings = new SettingsInfo();
    private UpdateListener listener;
    private HcSystem hcSystem;
    /**
     * Counts the steps that have reported, whether they succeeded or failed; it is reset before
     * each fresh check.
     */
    private int completedSteps;
    private int resultSum;
    private boolean updateStableAvailable = false;

    /**
     * With waitsForResult on a local (non-remote) connection, both requests start at once with no
     * listener set, so their results are only posted as an event and kept for a later
     * checkForUpdates.
     */
    public UpdateChecker(HcSystem hcSystem, boolean waitsForResult) {
        this.hcSystem = hcSystem;

        if (waitsForResult && !hcSystem.isInRemote()) {
            loadHcSettings();
            checkIfUpdatePossible();
        }
    }

    public void checkForUpdates(UpdateListener listener) {
        this.listener = listener;

        // The check is skipped while the skip date is still in the future, over a remote
        // connection, or while the wizard is shown; the listener then gets onNoUpdateAvailable at
        // once and is dropped.
        if (isTimeToCheck() && !hcSystem.isInRemote() && !BaseActivity.getBaseInstance2().isWizardShown()) {
            checkUpdate();
        } else {
            listener.onNoUpdateAvailable();
            this.listener = null;
        }
    }

    private void checkUpdate() {
        Logger.logHcUpdate("checkUpdate");
        // If both earlier requests already succeeded (resultSum 3), the stored results are used
        // without asking again.
        if (allDownloadsFinished()) {
            Logger.logHcUpdate("allDownloadsSuccesfullyFinished");
            offerUpdate();
        } else {
            Logger.logHcUpdate("allDownloadsSuccesfullyFinished");
            // The counters are reset before resending so earlier scores cannot add to the new
            // ones.
            completedSteps = 0;
            resultSum = 0;
            loadHcSettings();
            checkIfUpdatePossible();
        }
    }

    private boolean isTimeToCheck() {
        // The stored value is a per-serial time in milliseconds, and checking resumes once the
        // current time reaches it.
        final long lastUpdate = ServiceLocator.getInstance().getPrefs().getHcUpdateSkipDate(ConnectionManager.getCurrentSystem().getHcSerial());
        return System.currentTimeMillis() >= lastUpdate;
    }

    public Updater createUpdater() {
        Logger.logWizard("createUpdater ");
        // Both branches pass the newest stable version as the target and the current software
        // version; only the updater type differs.
        return shouldUseStatusUpdater() ?
                new UpdaterFactory(hcSettings.getNewestStableVersion(), hcSettings.getSoftVersion()).create(Updater.UpdaterType.STATUS_BASED_UPDATER) :
                new UpdaterFactory(hcSettings.getNewestStableVersion(), hcSettings.getSoftVersion()).create(Updater.UpdaterType.OLD_UPDATER);

    }

    public boolean isUpdateStableAvailable() {
        Logger.logHcUpdate("isUpdateStableAvailable " + (updateStableAvailable && hcSettings.getUpdateStableAvailable()));
        // True only when the settings report a stable update and the condition check passed or was
        // answered as forbidden.
        return updateStableAvailable && hcSettings.getUpdateStableAvailable();
    }

    private void loadHcSettings() {
        ServiceLocator.getInstance().getApiService().executeSafely(new ResultSyncAction(), hcSystem, new ResponseCallback<SettingsInfo, ApiException>() {
            @Override
            public void onSuccess(SettingsInfo settings) {
                Logger.logWizard("getHcSettings " + settings);
                hcSettings = settings;
                onStepDone(1);
            }

            @Override
            public void onFailure(ApiException error) {
                // A score of -100 keeps the sum at or below zero whatever the other step scores,
                // so this failure can never add up to success.
                onStepDone(-100);
            }
        });
    }

    private void checkIfUpdatePossible() {
        ServiceLocator.getInstance().getApiService().sendWithCallback(new ResultRequest(), new ResponseCallback<HcUpdateInfo, ApiException>() {
            @Override
            public void onSuccess(HcUpdateInfo updateInfo) {
                updateStableAvailable = updateInfo.getAllConditionsMet();
                Logger.logHcUpdate("checkIfUpdatePossible onSuccess " + updateInfo);
                onStepDone(2);
            }

            @Override
            public void onFailure(ApiException error) {
                // A forbidden answer counts as a passed check with score 2, not as a failure.
                if (error instanceof ForbiddenException) {
                    updateStableAvailable = true;
                    onStepDone(2);
                } else {
                    updateStableAvailable = false;
                    onStepDone(-100);
                }
            }
        });
    }

    private void handleAvailableUpdate(Updater updater) {
        Logger.logWizard("handleAvailableUpdate ");
        // Force flag: an empty Home Center gets false, and a non-empty one gets true.
        if (HomeCenterState.getInstance().isHomeCenterEmpty()) {
            listener.onOpenUpdate(updater, false);
        } else {
            listener.onOpenUpdate(updater, true);
        }
    }

    private void offerUpdate() {
        if (hcSettings.getUpdateStableAvailable() && updateStableAvailable) {
            Updater updater = createUpdater();
            handleAvailableUpdate(updater);
        } else {
            listener.onNoUpdateAvailable();
        }
    }

    private boolean shouldUseStatusUpdater() {
        return HcVersion.isAtLeast4161(hcSettings.getSoftVersion());
    }

    private void onStepDone(int result) {
        completedSteps++;
        resultSum += result;
        // Examples: 1 + 2 = 3 means both steps succeeded; 1 + -100 = -99 after two steps means one
        // failed, which allStepsFailed catches, and so does -200 when both fail.
        if (allDownloadsFinished()) {
            Logger.logHcUpdate("all data downloaded, sending info");
            BaseApplication.getEventBus().post(new Events.UpdateStateEvent());
            // Without a listener, as after the preload started by the constructor, only the event
            // is posted.
            if (listener != null) {
                offerUpdate();
            }
        } else if (allStepsFailed()) {
            if (listener != null) {
                listener.onNoUpdateAvailable();
            }
        }
    }

    // settings (1) and update check (2) both succeeded; a failed step adds -100
    private boolean allDownloadsFinished() {
        return resultSum == 3;
    }

    /**
     * Requires both steps to have reported; a single failure is enough, since 2 + -100 = -98 is
     * already at most zero.
     */
    private boolean allStepsFailed() {
        return completedSteps == 2 && resultSum <= 0;
    }


    /**
     * Posts UpdateStateEvent so observers can read isUpdateStableAvailable again, which now
     * returns false.
     */
    public void onHcDisconnected() {
        Logger.logHcUpdate("hcDisconnected");
        hcSystem = null;
        updateStableAvailable = false;
        completedSteps = 0;
        resultSum = 0;
        BaseApplication.getEventBus().post(new Events.UpdateStateEvent());
    }

    /**
     * Receives the outcome of checkForUpdates: either an updater to open along with its force
     * flag, or notice that no update applies.
     */
    public interface UpdateListener {

        void onOpenUpdate(Updater updater, boolean force);

        void onNoUpdateAvailable();
    }

}
