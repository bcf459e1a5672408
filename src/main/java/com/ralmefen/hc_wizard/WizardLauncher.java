/*
 * Chooses which screen the app opens with, both before a Home Center connection and right after
 * one. Before connecting, it checks stored pending-update data, then whether any systems are
 * saved, then the RALMEFEN ID preference, in that order. After connecting, it shows the wizard
 * only for a superuser on a local connection to an empty Home Center, and lets WizardStepsLoader
 * pick the steps. Each outcome is tracked in analytics before the listener is called, and the
 * RALMEFEN ID choice is cached in a field and also kept in Prefs.
 */
package com.ralmefen.hc_wizard;

import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.dispatch.results.UpdateTaskList;
import com.ralmefen.hc_wizard.update3.Updater;
import com.ralmefen.hc_wizard.update3.UpdaterFactory;
import com.ralmefen.hc_wizard.update3.updating.SavedUpdateData;
import com.ralmefen.logging.Logger;
import com.google.gson.Gson;

public class WizardLauncher {

    /**
     * Boxed so that null means not yet read; shouldShowRalmefenIdStep loads it from preferences on
     * first use.
     */
    private Boolean shouldShowRalmefenId;
    private Prefs preferences;

    public WizardLauncher(Prefs preferences) {
        this.preferences = preferences;
    }

    public void setShouldShowRalmefenId(boolean show) {
        shouldShowRalmefenId = show;
        // Persisted under the key that shouldShowRalmefenIdStep reads, so the choice outlives this
        // instance.
        this.preferences.putBoolean("SHOULD_SHOW_RALMEFEN_ID_BEFORE_START", show);
    }

    public void showWizardAfterConnection(boolean isLogout, boolean isFromUpdate, final WizardListener listener) {
        if (shouldShowWizardAfterConnection(isLogout, isFromUpdate)) {
            // The loader starts its request from its own constructor, so no reference to it is
            // kept here.
            new WizardStepsLoader(new WizardStepsLoader.WizardStepsListener() {
                @Override
                public void onShowWizard(Updater updater, boolean addDevices, UpdateTaskList updateTaskList) {
                    Logger.logWizard("shouldShowWizardAfterConnection onShowWizard ");
                    AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.WIZARD, AnalyticsManager.EventAction.OPEN_WIZARD, "after connection");
                    listener.onShowWizard(updater, addDevices, updateTaskList);
                }

                @Override
                public void onShowApp() {
                    Logger.logWizard( "shouldShowWizardAfterConnection onShowApp ");
                    AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.WIZARD, AnalyticsManager.EventAction.OPEN_APP, "after connection");
                    listener.onShowApp();
                }

            });

        } else {
            // Logs each condition of the check so the reason the wizard was skipped can be read
            // from the log.
            Logger.logWizard("shouldShowConfigurationWizard was FALSE "
                            + isLogout + " | " + isFromUpdate + " | "
                            + HomeCenterState.getInstance().getProfile().isSuperuser() + " | "
                            + ConnectionManager.getCurrentSystem().isInRemote() + " | "
                            + HomeCenterState.getInstance().isHomeCenterEmpty()
            );

            listener.onShowApp();
        }
    }

    private boolean shouldShowWizardAfterConnection(boolean isLogout, boolean isFromUpdate) {
        // Every condition must hold: a superuser, a local connection, not a logout, not after an
        // update, and an empty Home Center.
        return HomeCenterState.getInstance().getProfile().isSuperuser() &&
                !ConnectionManager.getCurrentSystem().isInRemote() && !isLogout && !isFromUpdate &&
                HomeCenterState.getInstance().isHomeCenterEmpty();
    }

    public interface WizardListener {

        void onShowWizard(Updater updater, boolean addDevices, UpdateTaskList updateTaskList);

        void onShowApp();

    }

    public void showWizardBeforeConnection(BeforeConnectionListener listener) {
        // Priority order: pending update, then welcome, then RALMEFEN ID, then the app.
        if (hasPendingUpdate()) {
            Gson gson = GsonProvider.getGson();
            // The update data is stored in prefs as JSON and rebuilds an updater with the same
            // target version, current version and updater type as the pending update.
            SavedUpdateData savedData = gson.fromJson(ServiceLocator.getInstance().getPrefs().getHcUpdateData(), SavedUpdateData.class);
            Updater updater = new UpdaterFactory(savedData.getUpdatingVersion(), savedData.getCurrentHcVersion()).create(savedData.getUpdaterTypeType());
            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.WIZARD, AnalyticsManager.EventAction.UPDATE_HC, "before connection");
            // hcConnected is passed as false because this path runs before any connection exists.
            listener.onUpdateHc(updater, false);
        } else if (isFirstStart()) {

            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.WIZARD, AnalyticsManager.EventAction.WELCOME_WIZARD, "before connection");
            listener.onWelcome();
        } else if (shouldShowRalmefenIdStep()) {

            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.WIZARD, AnalyticsManager.EventAction.OPEN_FID, "before connection");
            listener.onOpenRalmefenId();
        } else {

            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.WIZARD, AnalyticsManager.EventAction.OPEN_APP, "before connection");
            listener.onOpenApp();
        }
    }

    private boolean hasPendingUpdate() {
        // Only the presence of stored update data decides here; its content is not checked.
        return ServiceLocator.getInstance().getPrefs().getHcUpdateData() != null;
    }

    private boolean isFirstStart() {
        // The welcome step is chosen when no systems are saved, because isNewHcSetup is true only
        // when ConnectionManager reports saved systems.
        return !isNewHcSetup();
    }

    private boolean shouldShowRalmefenIdStep() {
        if (shouldShowRalmefenId == null) {
            // Defaults to true when the key was never written.
            shouldShowRalmefenId = preferences.getBoolean2("SHOULD_SHOW_RALMEFEN_ID_BEFORE_START", true);
        }
        // The step also needs refresh-data mode to be off and the show-FID preference to be on.
        return shouldShowRalmefenId && !preferences.isRefreshDataMode() && preferences.isShowFid();
    }

    private boolean isNewHcSetup() {
        return ConnectionManager.hasSavedSystems();
    }

    public interface BeforeConnectionListener {

        void onUpdateHc(Updater updater, boolean hcConnected);

        void onWelcome();

        void onOpenRalmefenId();

        void onOpenApp();
    }

}
