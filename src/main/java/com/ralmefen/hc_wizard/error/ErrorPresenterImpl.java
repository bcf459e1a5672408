/*
 * Decides what happens after an update failure. Retry and skip both first check whether the held
 * status is a StatusUpdater. If it is, they query the status through ErrorStatusChecker and branch
 * on the answer; if not, they show the error dialog. The two handlers differ only in the step they
 * choose on an idle answer: retry goes to UPDATE_REQUIRED, skip goes to SKIP_UPDATE. wizardState
 * is cached in render, so both handlers need render to have run first.
 */
package com.ralmefen.hc_wizard.error;

import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.hc_wizard.update3.StatusUpdater;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class ErrorPresenterImpl extends BasePresenter<ErrorStatusChecker, ErrorContract.ErrorView> implements ErrorContract.ErrorPresenter<ErrorStatusChecker> {

    private HcConnectionState wizardState;

    @Override
    protected void render() {
        // The guard is cast to HcConnectionState here once, and the handlers below reuse it.
        wizardState = (HcConnectionState) errorHandler.getGuard();
        getView().showTitle();
        getView().showSubtitle();
    }


    @Override
    public void onRetry() {
        // Only a StatusUpdater status gets the remote check; any other status type goes straight
        // to the error dialog.
        if (wizardState.getHcStatus() instanceof StatusUpdater) {
            getView().showLoadingDialog();
            model.checkStatus(new ErrorStatusChecker.ErrorStatusCallback() {
                @Override
                public void onRetry() {
                    // Reached when the status is not idle or the request failed. The user stays on
                    // this screen and sees the error dialog.
                    getView().hideLoadingDialog();
                    getView().showErrorDialog();
                }

                @Override
                public void onSkip() {
                    getView().hideLoadingDialog();
                    // The controller is idle, so the failed step runs again: the offer, to start
                    // the update anew.
                    errorHandler.setNamedItem(new SimpleNamedItem("UPDATE_REQUIRED"));
                }
            });
        } else {
            getView().hideLoadingDialog();
            getView().showErrorDialog();
        }
    }

    @Override
    public void onSkip() {
        // Same check as onRetry; only the step chosen for an idle status differs.
        if (wizardState.getHcStatus() instanceof StatusUpdater) {
            getView().showLoadingDialog();
            model.checkStatus(new ErrorStatusChecker.ErrorStatusCallback() {
                @Override
                public void onRetry() {
                    getView().hideLoadingDialog();
                    getView().showErrorDialog();
                }

                @Override
                public void onSkip() {
                    getView().hideLoadingDialog();
                    // With an idle status, skipping leaves the update flow through SKIP_UPDATE.
                    errorHandler.setNamedItem(new SimpleNamedItem("SKIP_UPDATE"));
                }
            });
        } else {
            getView().hideLoadingDialog();
            getView().showErrorDialog();
        }
    }
}
