/*
 * Drives the wizard's first screen, whose two entry paths share WizardState. Connect clears the
 * email-verified flag and checks internet. With access it passes CONNECT_FLOW_AND_HAS_INTERNET to
 * errorHandler; without it, the wizard helper searches for a unit and connects to it. Configure
 * sets the flag and checks internet. With access it passes CONFIGURE_FLOW_AND_HAS_INTERNET;
 * without it, ConnectionFlow searches the network. Finding no unit passes
 * CONFIGURE_FLOW_AND_NO_HC_FOUND, while any find falls back to the connect path's internet check.
 */
package com.ralmefen.hc_wizard.welcome;

import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.finder.FoundHc;
import com.ralmefen.hc_wizard.AuthForbiddenException;
import com.ralmefen.hc_wizard.HcConnector;
import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class WelcomePresenter extends BasePresenter<ConnectionFlow, WelcomeContract.View> implements WelcomeContract.Presenter<ConnectionFlow> {
    private WizardState wizardState;

    @Override
    protected void render() {
        wizardState = (WizardState) errorHandler.getGuard();
        getView().showTitle();
        getView().showSubtitle();
        // Set on every render, which makes the cloud-ready half of the BINDING_ERROR test in
        // handleBindingError true from then on, unless it is reset elsewhere.
        wizardState.setCloudReady(true);
    }

    @Override
    public void onConnectClicked() {
        Logger.logWelcome("WelcomePresenter onConnectClicked");
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.WIZARD, AnalyticsManager.EventAction.CONNECT_CLICKED, "");

        // Cleared first, because searchHomeCenter later passes this flag to searchAndConnect.
        wizardState.setEmailVerified(false);
        getView().showLoadingDialog();
        checkInternetAndConnect();
    }

    private void checkInternetAndConnect() {
        // On the no-internet path the caller's loading dialog stays up, and searchHomeCenter's
        // callbacks hide it.
        model.checkInternetAccess(new ConnectionFlow.InternetCheckCallback() {
            @Override
            public void onInternetAvailable() {
                getView().hideLoadingDialog();
                errorHandler.setNamedItem(new SimpleNamedItem("CONNECT_FLOW_AND_HAS_INTERNET"));
            }

            @Override
            public void onInternetUnavailable() {
                searchHomeCenter();
            }
        });
    }

    private void searchHomeCenter() {
        wizardState.getWizardHelper().searchAndConnect(wizardState.isEmailVerified(), new HcConnector.HcSearchCallback() {
            @Override
            public void onHcFound(FoundHc hc) {
                getView().hideLoadingDialog();

                // The unit is stored before the named item is passed, so WizardState already holds
                // it when errorHandler receives SINGLE_HC_FOUND.
                wizardState.loadHcSystem(hc);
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
            public void onHcError(Exception e, FoundHc hc) {
                getView().hideLoadingDialog();

                wizardState.loadHcSystem(hc);
                handleBindingError(e);
            }
        });
    }

    private void handleBindingError(Exception e) {
        // Example: with cloud-ready true, as set in render, an AuthForbiddenException records
        // BINDING_ERROR. The same exception with cloud-ready false, or any other exception, calls
        // finishSubflow.
        if ((wizardState.isCloudReady()) && (e instanceof AuthForbiddenException)) {
            wizardState.setError(WizardState.ErrorType.BINDING_ERROR);
            errorHandler.setNamedItem(new SimpleNamedItem("BINDING_ERROR"));
        } else {
            errorHandler.finishSubflow();
        }
    }

    @Override
    public void onConfigureClicked() {
        Logger.logWelcome("WelcomePresenter onConfigureClicked");
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.WIZARD, AnalyticsManager.EventAction.CONFIGURE_CLICKED, "");

        // Set before checking internet, so a later searchHomeCenter call, reached through
        // onMultipleHcFound and checkInternetAndConnect, passes true to searchAndConnect.
        wizardState.setEmailVerified(true);
        model.checkInternetAccess(new ConnectionFlow.InternetCheckCallback() {
            @Override
            public void onInternetAvailable() {
                getView().hideLoadingDialog();
                errorHandler.setNamedItem(new SimpleNamedItem("CONFIGURE_FLOW_AND_HAS_INTERNET"));
            }

            @Override
            public void onInternetUnavailable() {
                searchForHomeCenterConfigure();
            }
        });
    }

    private void searchForHomeCenterConfigure() {
        // The dialog is shown here because this search runs only after the internet check has
        // reported no access.
        getView().showLoadingDialog();
        model.searchForHomeCenter(new ConnectionFlow.HcSearchCallback() {
            @Override
            public void onNoHcFound() {
                getView().hideLoadingDialog();
                Logger.logWizard("none HC were found, go to Info flow");
                errorHandler.setNamedItem(new SimpleNamedItem("CONFIGURE_FLOW_AND_NO_HC_FOUND"));
            }

            @Override
            public void onMultipleHcFound() {
                Logger.logWizard("multiple HC were found, checking if can open RalmefenID flow");
                // The dialog shown above is not hidden here. The second internet check either
                // hides it or leaves it to searchHomeCenter's callbacks.
                checkInternetAndConnect();
            }
        });
    }
}
