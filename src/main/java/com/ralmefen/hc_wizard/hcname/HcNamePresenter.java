/*
 * Runs the HC naming step. It picks the header from the HC type in the shared connection state and
 * sends the entered name through the rename service. On success it reloads the HC status before
 * moving the wizard on.
 */
package com.ralmefen.hc_wizard.hcname;

import com.ralmefen.dispatch.results.UpdateTaskList;
import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class HcNamePresenter extends BasePresenter<HcRenameService, HcNameContracts.HcNameView> implements HcNameContracts.HcNameListener<HcRenameService> {

    HcConnectionState hcInfo;

    @Override
    protected void render() {
        hcInfo = (HcConnectionState) errorHandler.getGuard();

        getView().showTitle();
        getView().showSubtitle();

        updateHeader();
    }

    private void updateHeader() {
        // An HCL type gets the lite header; every other type gets the standard one.
        if (((HcConnectionState) errorHandler.getGuard()).getHcType().equals(HcConnectionState.HcType.HCL)) {
            getView().showLiteHeader();
        } else {
            getView().showStandardHeader();
        }
    }

    @Override
    public void onNameEntered(final String name) {
        getView().showLoadingDialog();
        model.renameHomeCenter(name, new HcRenameService.RenameCallback() {

            @Override
            public void onRenameSuccess() {
                // After a successful rename the status is fetched again; only a loaded status
                // updates the cached name and advances the wizard.
                hcInfo.fetchStatus(new HcConnectionState.StatusCallback() {

                    @Override
                    public void onLoaded(UpdateTaskList list) {
                        hcInfo.getHcSystem().setName(name);
                        getView().hideLoadingDialog();
                        errorHandler.setNamedItem(new SimpleNamedItem("HOME_CENTER_NAME_CHANGED"));
                    }

                    @Override
                    public void onUnsupported() {
                        getView().hideLoadingDialog();
                    }

                    @Override
                    public void onFailed() {
                        getView().hideLoadingDialog();
                        // A failed status fetch ends the whole subflow.
                        errorHandler.finishSubflow();
                    }
                });
            }

            @Override
            public void onRenameFailure() {
                getView().hideLoadingDialog();
            }
        });
    }
}
