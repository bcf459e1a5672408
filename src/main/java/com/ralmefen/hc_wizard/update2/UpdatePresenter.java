/*
 * Shows the update screen for the unit type held in the shared WizardState, and lets the view ask
 * whether Wi-Fi is connected.
 */
package com.ralmefen.hc_wizard.update2;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.BasePresenter;

public class UpdatePresenter extends BasePresenter<UpdateHelper, UpdateContract.View> implements UpdateContract.Presenter<UpdateHelper> {

    @Override
    protected void render() {
        getView().showTitle();
        getView().showSubtitle();
        showUpdateForHcType();
    }

    /**
     * Reads WizardState on every render instead of caching it. Any type other than HC2 or HCL
     * shows neither update view.
     */
    private void showUpdateForHcType() {
        WizardState wizardState = (WizardState) errorHandler.getGuard();
        switch (wizardState.getHcType()) {
            case HC2:
                getView().showHc2Update();
                break;
            case HCL:
                getView().showHclUpdate();
                break;
            default:
                break;
        }
    }

    /**
     * Only a connected Wi-Fi state reaches errorHandler. Otherwise the result is only logged, and
     * nothing changes on screen.
     */
    @Override
    public void checkWifiConnection() {
        if (ServiceLocator.getInstance().getNetworkState().isWifiConnected()) {
            Logger.logWizard("wifi connected, going back to update");
            errorHandler.isFinished();
        } else {
            Logger.logWizard("wifi NOT connected");
        }
    }
}
