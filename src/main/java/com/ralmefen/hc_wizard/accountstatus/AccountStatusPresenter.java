/*
 * Shows a status message and, on submit, asks the shared wizard state for the configuration
 * status. A successful load hands control on by setting a named item on the error handler.
 * render() stores the wizard taken from errorHandler.getGuard(), so submit() must only run after
 * render().
 */
package com.ralmefen.hc_wizard.accountstatus;

import com.ralmefen.dispatch.results.UpdateTaskList;
import com.ralmefen.wireframe.SimpleNamedItem;
import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.presenter.BasePresenter;

public class AccountStatusPresenter extends BasePresenter<StatusData, AccountStatusContracts.StatusScreen>
        implements AccountStatusContracts.StatusView<StatusData> {

    /**
     * Set in render(); submit() reads it and would hit a null if it ran first.
     */
    private HcConnectionState wizard;

    @Override
    protected void render() {
        getView().showTitle();
        getView().showSubtitle();
        wizard = (HcConnectionState) errorHandler.getGuard();
        // The message text comes only from the StatusData model.
        getView().showMessage(model.getMessage());
    }

    /**
     * Shows a loading dialog that every callback branch hides again, whatever the outcome.
     */
    public void submit() {
        getView().showLoadingDialog();
        wizard.fetchStatus(new HcConnectionState.StatusCallback() {
            @Override
            public void onLoaded(UpdateTaskList tasks) {
                getView().hideLoadingDialog();
                // The named item advances the flow, so only a successful status load moves past
                // this screen.
                errorHandler.setNamedItem(new SimpleNamedItem("USER_CONFIGURATION_FINISH"));
            }

            @Override
            public void onFailed() {
                getView().hideLoadingDialog();
            }

            @Override
            public void onUnsupported() {
                getView().hideLoadingDialog();
                errorHandler.isFinished();
            }
        });
    }
}
