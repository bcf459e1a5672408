/*
 * Shows the update step's title and subtitle and, when told Wi-Fi connected, checks the wizard
 * condition and logs which way it went.
 */
package com.ralmefen.hc_wizard.update;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.BasePresenter;

public class UpdatePresenter extends BasePresenter<UpdateModel, UpdateContract.UpdateBaseView>
    implements UpdateContract.UpdateView<UpdateModel>{

    @Override
    protected void render () {
        getView().showTitle();
        getView().showSubtitle();
    }

    @Override
    public void onWifiConnected() {
        // The condition is fetched fresh from the service locator on each call, unlike
        // ConnectionFinder, which keeps the one it got at construction.
        if (ServiceLocator.getInstance().getWizardCondition().isSatisfied()) {
            Logger.logWizard("wifi connected, going back to update");
            errorHandler.isFinished();
        } else {
            Logger.logWizard("wifi NOT connected");
        }
    }


}
