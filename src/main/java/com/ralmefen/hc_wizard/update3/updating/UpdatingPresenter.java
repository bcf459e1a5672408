/*
 * Drives the wizard's updating step. It takes the updater held in the shared HcConnectionState
 * guard, starts it or rebuilds it from a stored snapshot, and turns updater callbacks into named
 * flow items such as UPDATE_COMPLETE, UPDATING_FAILED or WIFI_ERROR. UpdateDataStore is the model:
 * a snapshot is written when the connection drops or the view pauses mid-update. It is cleared on
 * completion, on failure, or on a pause outside a running update. setView must come first, since
 * it reads the guard and fills updateState, which every other method uses.
 */
package com.ralmefen.hc_wizard.update3.updating;

import com.ralmefen.backend.model.hc_system.HcSystemRalmefenID;
import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.hc_wizard.update3.UpdateCallback;
import com.ralmefen.hc_wizard.update3.Updater;
import com.ralmefen.hc_wizard.update3.UpdaterFactory;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class UpdatingPresenter extends BasePresenter<UpdateDataStore, UpdatingContract.UpdatingView> implements UpdatingContract.UpdatingPresenterContract<UpdateDataStore> {
    private HcConnectionState wizardInfo;
    private Updater updateState;

    @Override
    public void setView(UpdatingContract.UpdatingView view) {
        this.wizardInfo = (HcConnectionState) errorHandler.getGuard();
        updateState = wizardInfo.getHcStatus();

        // The update is started before the base setView runs, so updateState is already settled
        // when the view is attached.
        startOrRestartUpdate();

        super.setView(view);
    }

    private void startOrRestartUpdate() {
        Logger.logWizard("UpdatingPresenter startOrRestartUpdate");
        SavedUpdateData savedUpdateData = model.loadUpdate();
        if (savedUpdateData != null) {
            // An update interrupted earlier is continued from its stored state
            Logger.logWizard("UpdatingPresenter restarting");
            wizardInfo.setHcSystem(savedUpdateData.getHcSystem());
            // Stored fields map back to what was saved: updatingVersion holds the updater key and
            // currentHcVersion holds the updater title, as written by the saveUpdate calls below.
            final UpdaterFactory updateFactory = new UpdaterFactory(savedUpdateData.getUpdatingVersion(), savedUpdateData.getCurrentHcVersion());
            wizardInfo.setHcStatus(updateFactory.create(savedUpdateData.getUpdaterTypeType()));
            updateState = wizardInfo.getHcStatus();
            // The rebuilt updater replaces the one in the guard and starts from the saved status
            // string with a new callback.
            updateState.start(createUpdateListener(), wizardInfo.getHcSystem(), savedUpdateData.getUpdateStatus());
        } else {
            startNewUpdate();
        }
    }

    private UpdateCallback createUpdateListener() {
        return new UpdateCallback() {
            @Override
            public void onIdle() {
                // An idle report is treated as a finished update.
                onUpdateFinished();
            }

            @Override
            public void onUpdateFinished() {
                model.clearUpdate();
                errorHandler.setNamedItem(new SimpleNamedItem("UPDATE_COMPLETE"));
            }

            @Override
            public void onUpdating() {
                updateState.setRunning(true);
            }

            @Override
            public void onRemoteError() {
                model.clearUpdate();
                errorHandler.setNamedItem(new SimpleNamedItem("UPDATING_FAILED"));
            }

            @Override
            public void onUpdateError() {
                model.clearUpdate();
                errorHandler.setNamedItem(new SimpleNamedItem("UPDATING_FAILED"));
            }

            @Override
            public void onConnectionLost() {
                // Keep the update state so it can be resumed once the connection is back
                model.saveUpdate((HcSystemRalmefenID) wizardInfo.getHcSystem(), updateState.getType(), updateState.getUpdaterKey(), updateState.getLastStatus(), updateState.getTitle());
                errorHandler.setNamedItem(new SimpleNamedItem("WIFI_ERROR"));
            }
        };
    }

    private void startNewUpdate() {
        updateState.setCallback(createUpdateListener());
        updateState.resume();
    }

    private void showHcImage() {
        // There is no default branch, so any other type leaves the image unchanged.
        switch (((HcConnectionState) errorHandler.getGuard()).getHcType()) {
            case HC2:
                getView().showHc2Image();
                break;
            case HCL:
                getView().showHcLiteImage();
                break;
        }
    }

    @Override
    protected void render() {
        getView().showTitle();
        getView().showSubtitle();
        // The version text shows the updater key.
        getView().setVersion(updateState.getUpdaterKey());
        showHcImage();
    }

    @Override
    public void onViewPaused() {
        Logger.logWizard("updating view paused, isUpdating: " + updateState.isRunning() + " isFinished: " + updateState.isFinished());

        // Only a running, unfinished update is saved and marked not running; otherwise any stored
        // snapshot is removed. Either way the updater is stopped, and onViewResumed later calls
        // resume on the same object.
        if (updateState.isRunning() && !updateState.isFinished()) {
            model.saveUpdate((HcSystemRalmefenID) wizardInfo.getHcSystem(), updateState.getType(), updateState.getUpdaterKey(), updateState.getLastStatus(), updateState.getTitle());
            updateState.stop();
            updateState.setRunning(false);
        } else {
            model.clearUpdate();
            updateState.stop();
        }
    }

    @Override
    public void onViewResumed() {
        updateState.resume();
    }
}
