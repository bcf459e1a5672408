/*
 * Drives the update offer screen. render caches the wizard state from the error handler's guard,
 * fills the view, shows the updater key as the version, starts a background changelog fetch, and
 * hides skip controls based on what the state has loaded. The user then either starts the update
 * or leaves through skip, skip for a week, terms or changelog. Starting the update passes a
 * callback to the held status and moves to UPDATING when the status reports it. Every handler uses
 * wizardState, so render must run first.
 */
package com.ralmefen.hc_wizard.update4;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager.EventAction;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager.EventCategory;
import com.ralmefen.dispatch.results.ChangelogResult;
import com.ralmefen.dispatch.results.UpdateTaskList;
import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.hc_wizard.update3.UpdateCallback;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class UpdatePresenterImpl extends BasePresenter<UpdateSkipWeekRequest, UpdateContract.UpdateView> implements UpdateContract.UpdatePresenter<UpdateSkipWeekRequest> {

    private HcConnectionState wizardState;

    @Override
    protected void render() {
        // Each render refreshes wizardState from the guard, so the handlers always act on the
        // state seen at the last render.
        wizardState = (HcConnectionState) errorHandler.getGuard();

        showTitleState();
        getView().showSubtitle();
        showHcImageState();
        // The updater key is shown as the version text and is also sent as the version in the
        // changelog request.
        getView().showVersion(wizardState.getHcStatus().getUpdaterKey());
        // The fetch is asynchronous. Its result is stored on the held status rather than shown,
        // and a failure is only logged.
        loadChangelog();
        hideSkipButtonState();
        hideSkipForWeekState();
    }

    private void showTitleState() {
        // A loaded status selects the skip title; hideSkipButtonState uses the same test, so title
        // and skip button always agree.
        if(wizardState.isStatusLoaded()) {
            getView().showTitleWithSkip();
        } else {
            getView().showTitle();
        }
    }

    private void showHcImageState() {
        // Logs the type before the switch; a type other than HC2 or HCL shows no image.
        Logger.logWizard("show hc image for: " + wizardState.getHcType());
        switch (wizardState.getHcType()) {
            case HC2:
                getView().showHcImage();
                break;
            case HCL:
                getView().showHcLiteImage();
                break;
        }
    }

    private void loadChangelog() {
        model.fetchChangelog(wizardState.getHcSystem(), wizardState.getHcStatus().getUpdaterKey(), new UpdateSkipWeekRequest.UpdateRequestCallback() {
            @Override
            public void onChangelogLoaded(ChangelogResult result) {
                Logger.logWizard("updating changelog...");
                // Stores the changelog on the held status so that a later step can read it.
                wizardState.getHcStatus().setUpdateInfo(result);
            }

            @Override
            public void onChangelogFailed() {
                Logger.logWizard("fail updating changelog...");
            }
        });
    }

    private void hideSkipButtonState() {
        if(!wizardState.isStatusLoaded()) {
            // Without a loaded status the skip button is hidden and disabled, matching the plain
            // title chosen in showTitleState.
            getView().hideSkipButton();
        }
    }

    private void hideSkipForWeekState() {
        // Skip for a week is offered only while getStatusResult is null.
        if(hasUpdateInfo()) {
            getView().hideSkipForWeek();
        }
    }

    private boolean hasUpdateInfo() {
        return wizardState.getStatusResult() != null;
    }

    @Override
    public void onSkip() {
        // Each exit action records its own analytics event first, with an empty label.
        AnalyticsManager.getInstance().trackEventNow(EventCategory.UPDATE_HC, EventAction.UPDATE_SKIPPED, "");
        finishWithSkip();
    }

    private void finishWithSkip() {
        if(wizardState.getStatusResult() != null) {
            // When a status result exists, its "update" task is marked DONE before the wizard
            // moves to SKIP_UPDATE.
            wizardState.getStatusResult().setTaskStatus("update", UpdateTaskList.TaskStatus.DONE);
        }
        errorHandler.setNamedItem(new SimpleNamedItem("SKIP_UPDATE"));
    }

    @Override
    public void onSkipForWeek() {
        AnalyticsManager.getInstance().trackEventNow(EventCategory.UPDATE_HC, EventAction.UPDATE_SKIPPED_FOR_WEEK, "");
        // Stores the skip date first, then leaves the same way as a plain skip.
        model.skipForWeek();
        finishWithSkip();
    }

    @Override
    public void onUpdate() {
        AnalyticsManager.getInstance().trackEventNow(EventCategory.UPDATE_HC, EventAction.UPDATE_STARTED, "");
        // Starting an update by hand turns auto update off in settings before the request is sent.
        ServiceLocator.getInstance().getUpdateSettings().setAutoUpdate(false);
        getView().showLoadingDialog();
        // The held status's timer is stopped before the update is started with this screen's
        // callback and the wizard's system.
        wizardState.getHcStatus().stopTimer();
        wizardState.getHcStatus().startUpdate(createUpdateCallback(), wizardState.getHcSystem());
    }

    private UpdateCallback createUpdateCallback() {
        return new UpdateCallback() {
            @Override
            public void onUpdating() {
                getView().hideLoadingDialog();
                // The dialog is closed before the step changes to UPDATING.
                errorHandler.setNamedItem(new SimpleNamedItem("UPDATING"));
            }

            @Override
            public void onRemoteError() {
                getView().hideLoadingDialog();
                getView().showErrorDialog();
            }

            // Idle and finished are ignored on this screen. Only updating, the two errors and
            // connection loss change what the user sees.
            @Override
            public void onIdle() {

            }

            @Override
            public void onUpdateError() {
                getView().hideLoadingDialog();
                getView().showErrorDialog();
            }

            @Override
            public void onUpdateFinished() {

            }

            @Override
            public void onConnectionLost() {
                // Connection loss moves the wizard to the WIFI_ERROR step.
                errorHandler.setNamedItem(new SimpleNamedItem("WIFI_ERROR"));
            }
        };
    }

    @Override
    public void onTermsClicked() {
        // Terms and changelog open as separate wizard steps, chosen by name.
        errorHandler.setNamedItem(new SimpleNamedItem("UPDATE_TERMS"));
    }

    @Override
    public void onChangelogClicked() {
        errorHandler.setNamedItem(new SimpleNamedItem("CHANGELOG"));
    }
}
