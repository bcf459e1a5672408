/*
 * Keeps the configuration task list in the wizard's shared connection state and pushes it to the
 * status view. On refresh it shows the cached list at once, finishes the subflow if that list is
 * complete, and then reloads from the server, storing the new list before showing it again. A
 * configure click fetches again through the connection state and then hands on a named item,
 * finishes the subflow or just hides the loading dialog.
 */
package com.ralmefen.hc_wizard.status;

import com.ralmefen.dispatch.results.UpdateTaskList;
import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class ConfigurationStatusPresenter extends BasePresenter<StatusLoader, ConfigurationStatusContracts.ConfigurationStatusView> implements ConfigurationStatusContracts.StatusPresenterContract<StatusLoader> {

    @Override
    protected void render() {
        getView().showTitle();
        getView().showStatus(getStatus());
    }

    public void refresh() {
        // With no cached status, only the error is shown and no server load starts.
        if (getWizardModel().getStatusResult() == null)
            getView().showApiError2();
        else {
            setStatus((getWizardModel().getStatusResult()));
            // A complete list ends the subflow, but the server reload below still starts.
            if (getWizardModel().getStatusResult().isComplete()) {
                errorHandler.finishSubflow();
            } else {
                showStatusAndEnable();
            }
            loadStatusFromServer();
        }
    }

    private void loadStatusFromServer() {
        model.loadStatus(new StatusLoader.StatusCallback() {
            @Override
            public void onStatusLoaded(UpdateTaskList updateTaskList) {
                // The list is stored first, so later renders and getStatus read the fresh list.
                getWizardModel().setStatusResult(updateTaskList);
                showStatusAndEnable();
            }

            @Override
            public void onError() {
                getView().showApiError2();
            }
        });
    }

    private void showStatusAndEnable() {
        getView().showStatus(getStatus());
        getView().enableConfigureButton();
    }

    private HcConnectionState getWizardModel() {
        return (HcConnectionState) errorHandler.getGuard();
    }

    private UpdateTaskList getStatus() {
        return getWizardModel().getStatusResult();
    }

    private void setStatus(UpdateTaskList updateTaskList) {
        getWizardModel().setStatusResult(updateTaskList);
    }

    public void onConfigureClick() {
        getView().showLoadingDialog();
        getWizardModel().fetchStatus(new HcConnectionState.StatusCallback() {
            @Override
            public void onLoaded(UpdateTaskList updateTaskList) {
                getView().hideLoadingDialog();
                // A successful fetch hands errorHandler a named item that identifies this click.
                errorHandler.setNamedItem(new SimpleNamedItem("CONFIGURATION_STATUS_CONFIGURE_CLICK"));
            }

            @Override
            public void onFailed() {
                getView().hideLoadingDialog();
            }

            @Override
            public void onUnsupported() {
                getView().hideLoadingDialog();
                errorHandler.finishSubflow();
            }
        });
    }
}
