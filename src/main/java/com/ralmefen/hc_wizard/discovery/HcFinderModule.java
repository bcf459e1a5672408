/*
 * Handles the HC discovery step: finder start, resume and stop go to the model, and a picked item
 * is connected through the wizard helper. Each connection outcome moves the wizard on by setting a
 * named item on the error handler, or finishes the subflow. The connect callbacks use the state
 * cached in render, so render must run before any item is clicked.
 */
package com.ralmefen.hc_wizard.discovery;

import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.finder.FoundHc;
import com.ralmefen.hc_wizard.AuthForbiddenException;
import com.ralmefen.hc_wizard.HcConnector;
import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class HcFinderModule extends BasePresenter<HcFinderPresenterImpl, HcFinderContract.HcFinderView> implements HcFinderContract.HcFinderPresenter<HcFinderPresenterImpl> {

    private HcFinderContract.HcListListener listCallback;
    private WizardState hcState;

    @Override
    protected void render() {
        // Cached here because the connect callbacks below read and update this state.
        hcState = (WizardState) errorHandler.getGuard();

        getView().showTitle();
        getView().showSubtitle();
    }

    @Override
    public void onManualAddingSelected() {
        errorHandler.setNamedItem(new SimpleNamedItem("USER_SELECT_MANUAL_ADDING"));
    }

    @Override
    public void onListItemClicked(HcListItem item) {
        Logger.logApiConnection("___ onListItemClicked");
        // Local discovery is stopped before connecting; resumeFinder restarts it only if it is not
        // running.
        model.stopFinder();

        getView().showLoadingDialog();
        hcState.getWizardHelper().connectToHc(new FoundHc(item.getHcIp(), item.getHcSerial()), hcState.isEmailVerified(), new HcConnector.HcConnectCallback() {

            @Override
            public void onHcFound(FoundHc fhc) {
                getView().hideLoadingDialog();
                hcState.loadHcSystem(fhc);
                // The HC was found without a system: its data is loaded into the state, then the
                // wizard goes to the admin login failed step.
                errorHandler.setNamedItem(new SimpleNamedItem("LOGIN_WITH_ADMIN_FAILED"));
            }

            @Override
            public void onSystemFound(HcSystem sys) {
                Logger.logApiConnection("___ onGoToApp");
                getView().hideLoadingDialog();
                // Autoconnect success leads to the admin login passed step; failure keeps the user
                // on this screen and shows the error.
                model.connectToSystem(sys, new HcFinderPresenterImpl.AutoconnectCallback() {

                    @Override
                    public void onConnected() {
                        errorHandler.setNamedItem(new SimpleNamedItem("LOGIN_WITH_ADMIN_PASSED"));
                    }

                    @Override
                    public void onConnectFailed() {
                        getView().showAdminLoginError();
                    }
                });
            }

            @Override
            public void onHcError(Exception e, FoundHc fhc) {
                getView().hideLoadingDialog();
                hcState.loadHcSystem(fhc);
                handleLoginError(e);
            }
        });
    }

    private void handleLoginError(Exception e) {
        // Only a forbidden auth error on a cloud-ready state becomes a binding error; any other
        // error, or a state that is not cloud-ready, ends the subflow.
        if (hcState.isCloudReady() && e instanceof AuthForbiddenException) {
            hcState.setError(WizardState.ErrorType.BINDING_ERROR);
            errorHandler.setNamedItem(new SimpleNamedItem("BINDING_ERROR"));
        } else {
            errorHandler.finishSubflow();
        }
    }

    @Override
    public void startFinder(HcFinderContract.HcListListener listener) {
        this.listCallback = listener;
        model.startLocalFinder(listCallback);
    }

    @Override
    public void resumeFinder() {
        // Reuses the listener stored by startFinder, so startFinder must have been called first.
        if (!model.getFinder().isRunning()) {
            model.startLocalFinder(listCallback);
        }
    }

    @Override
    public void stopFinder() {
        model.stopFinder();
    }
}
