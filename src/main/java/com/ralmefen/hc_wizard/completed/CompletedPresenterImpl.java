/*
 * Drives the completed screen. On render it fills the view, picks the device image from the wizard
 * state's device type, and clears stored update data through the model. On next it refreshes the
 * status through the wizard state held as the error handler's guard, then chooses the following
 * wizard step by setting a named item. The loading dialog shown before the fetch is hidden in each
 * of the three callbacks.
 */
package com.ralmefen.hc_wizard.completed;

import com.ralmefen.dispatch.results.UpdateTaskList;
import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class CompletedPresenterImpl extends BasePresenter<CompletedActions, CompletedContract.CompletedView> implements CompletedContract.CompletedPresenter<CompletedActions> {

    @Override
    protected void render() {
        getView().showTitle();
        getView().showSubtitle();
        showDeviceImage();
        // Runs on every render, so stored update data is cleared as soon as this screen is drawn,
        // before the user presses next.
        model.completeUpdate();
    }

    private void showDeviceImage() {
        // Only HC2 and HCL have a matching image; any other type sets no image.
        switch (((HcConnectionState) errorHandler.getGuard()).getHcType()) {
            case HC2:
                getView().showHcImage();
                break;
            case HCL:
                getView().showHcLiteImage();
                break;
        }
    }

    @Override
    public void onNext() {
        getView().showLoadingDialog();
        ((HcConnectionState) errorHandler.getGuard()).fetchStatus(new HcConnectionState.StatusCallback() {
            @Override
            public void onLoaded(UpdateTaskList status) {
                ((HcConnectionState) errorHandler.getGuard()).getHcStatus().markCompleted();
                getView().hideLoadingDialog();
                errorHandler.setNamedItem(new SimpleNamedItem("UPDATE_COMPLETE_FINISH"));
            }

            @Override
            public void onFailed() {
                // No step is set on failure, so the user stays on this screen and can press next
                // again.
                getView().hideLoadingDialog();
            }

            @Override
            public void onUnsupported() {
                getView().hideLoadingDialog();
                // When the fetch is unsupported, the wizard goes to SKIP_UPDATE without marking
                // the status completed.
                errorHandler.setNamedItem(new SimpleNamedItem("SKIP_UPDATE"));
            }
        });
    }
}
