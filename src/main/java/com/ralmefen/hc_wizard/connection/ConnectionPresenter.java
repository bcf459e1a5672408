/*
 * Drives the connection step: it shows a loading dialog, checks Wi-Fi, runs a quick HC search and,
 * if anything answers, a full search-and-connect, then routes the wizard by giving named items to
 * the error handler or by finishing the subflow. The shared WizardState is taken from the error
 * handler's guard in render, so render must run before showSearching, searchHub or
 * handleBindingError read it.
 */
package com.ralmefen.hc_wizard.connection;

import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.finder.FoundHc;
import com.ralmefen.hc_wizard.AuthForbiddenException;
import com.ralmefen.hc_wizard.HcConnector;
import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class ConnectionPresenter extends BasePresenter<ConnectionFinder, ConnectionContract.ConnectionBaseView>
        implements ConnectionContract.ConnectionView<ConnectionFinder> {
    private WizardState wizardState;

    @Override
    protected void render() {
        // The cast expects the guard to be a WizardState; any other guard type throws
        // ClassCastException here.
        wizardState = (WizardState) errorHandler.getGuard();

        getView().showTitle();
        getView().showSubtitle();
    }

    @Override
    public void showSearching() {
        getView().showLoadingDialog();

        // Without Wi-Fi no search is tried: the dialog is closed and the wizard is routed straight
        // to the WIFI_ERROR item.
        if (model.isWifiConnected()) {
            model.startSearch(new ConnectionFinder.ConnectionFinderListener() {
                @Override
                public void onSuccess() {
                    getView().hideLoadingDialog();
                    Logger.logWizard("multiple HC were found, go to RalmefenID flow");
                    // The quick search only tells whether any HC answered; the full search below
                    // decides which of the four outcomes applies.
                    searchHub();
                }

                @Override
                public void onFailure() {
                    getView().hideLoadingDialog();
                    Logger.logWizard("second time no HC found, go to support");
                    // The WIFI_ERROR type is stored in the shared state before the wizard is
                    // routed to the support item.
                    wizardState.setError(WizardState.ErrorType.WIFI_ERROR);
                    errorHandler.setNamedItem(new SimpleNamedItem("SUPPORT_CONTACT_REQUIRED"));
                }
            });
        } else {
            getView().hideLoadingDialog();
            errorHandler.setNamedItem(new SimpleNamedItem("WIFI_ERROR"));
        }
    }

    private void searchHub() {
        // The email-verified flag is passed through to the helper; every one of the four callbacks
        // closes the dialog before picking the next step.
        wizardState.getWizardHelper().searchAndConnect(wizardState.isEmailVerified(), new HcConnector.HcSearchCallback() {

            @Override
            public void onHcFound(FoundHc foundHc) {
                getView().hideLoadingDialog();

                wizardState.loadHcSystem(foundHc);
                errorHandler.setNamedItem(new SimpleNamedItem("SINGLE_HC_FOUND"));
            }

            @Override
            public void onSystemReady(HcSystem system) {
                getView().hideLoadingDialog();

                errorHandler.finishSubflow();
            }

            @Override
            public void onMultipleHcs() {
                getView().hideLoadingDialog();

                errorHandler.setNamedItem(new SimpleNamedItem("MULTIPLE_HC_FOUND"));
            }

            @Override
            public void onHcError(Exception exception, FoundHc foundHc) {
                getView().hideLoadingDialog();
                // The found HC is loaded into the state even on error, before the error is
                // classified.
                wizardState.loadHcSystem(foundHc);
                handleBindingError(exception);
            }
        });
    }

    /**
     * Only a forbidden-auth error while the cloud is ready becomes a binding error; any other
     * exception, or any exception while the cloud is not ready, just ends the subflow.
     */
    private void handleBindingError(Exception e) {
        if (wizardState.isCloudReady() && e instanceof AuthForbiddenException) {
            wizardState.setError(WizardState.ErrorType.BINDING_ERROR);
            errorHandler.setNamedItem(new SimpleNamedItem("BINDING_ERROR"));
        } else {
            errorHandler.finishSubflow();
        }
    }
}
