/*
 * Fetches the Home Center's wizard task list and turns it into one decision for its listener: open
 * the wizard or open the app. Loading starts in the constructor. For an unfinished list, a
 * required update step is checked first through the shared UpdateChecker, then a required devices
 * step. A failed request falls back to opening the app.
 */
package com.ralmefen.hc_wizard;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ResultMessageAction;
import com.ralmefen.dispatch.results.UpdateTaskList;
import com.ralmefen.hc_wizard.update3.Updater;
import com.ralmefen.logging.Logger;

public class WizardStepsLoader {

    private WizardStepsListener listener;

    public WizardStepsLoader(WizardStepsListener listener) {
        this.listener = listener;
        loadWizardSteps();
    }

    private void loadWizardSteps() {
        Logger.logWizard("getWizardSteps");
        ServiceLocator.getInstance().getApiService().sendWithCallback(new ResultMessageAction(), new ResponseCallback<UpdateTaskList, ApiException>() {
            @Override
            public void onSuccess(UpdateTaskList updateTaskList) {
                Logger.logWizard("getWizardSteps onSuccess " + updateTaskList);
                // A finished task list opens the app.
                if (!updateTaskList.isFinished()) {
                    checkUpdateStep(updateTaskList);
                } else {
                    listener.onShowApp();
                }
            }

            @Override
            public void onFailure(ApiException error) {
                Logger.logWizard("getWizardSteps onFailure " + error);
                listener.onShowApp();
            }

        });
    }

    interface WizardStepsListener {

        void onShowWizard(Updater updater, boolean addDevices, UpdateTaskList updateTaskList);

        void onShowApp();

    }

    private void checkUpdateStep(final UpdateTaskList updateTaskList) {
        Logger.logWizard("checkIfUpdateNeeded");

        // A required update step opens the wizard only if UpdateChecker actually offers an update;
        // otherwise the flow moves on to the devices step.
        if (updateTaskList.getTaskStatus("update").isRequired()) {
            ServiceLocator.getInstance().getUpdateChecker().checkForUpdates(new UpdateChecker.UpdateListener() {
                @Override
                public void onOpenUpdate(Updater updater, boolean forceUpdate) {
                    Logger.logWizard("checkIfUpdateNeeded onOpenUpdate ");
                    // The checker's force flag is passed on as addDevices.
                    listener.onShowWizard(updater, forceUpdate, updateTaskList);
                }

                @Override
                public void onNoUpdateAvailable() {
                    Logger.logWizard("checkIfUpdateNeeded onNoUpdateAvailable , checking devices");
                    checkDevicesStep(updateTaskList);
                }
            });
        } else {
            checkDevicesStep(updateTaskList);
        }
    }

    private void checkDevicesStep(UpdateTaskList updateTaskList) {
        if (updateTaskList.getTaskStatus("devices").isRequired()) {
            // No updater is passed here, and addDevices is true.
            listener.onShowWizard(null, true, updateTaskList);
        } else {
            listener.onShowApp();
        }
    }
}
