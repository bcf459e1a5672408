/*
 * Handles local login to a unit already held in WizardState. The entered credentials are written
 * onto that HcSystem, LoginFlow autoconnects with them, and on success the wizard helper checks
 * binding status. Bad credentials keep this screen and show an error, and a connection failure
 * passes CONNECTION_ERROR to errorHandler. Binding results pass LOGGED_TO_HOME_CENTER or
 * BINDING_ERROR. A separate token path sends an access token through LoginFlow and only shows
 * whether it was accepted or rejected.
 */
package com.ralmefen.hc_wizard.login;

import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.hc_wizard.AuthForbiddenException;
import com.ralmefen.hc_wizard.binding.HcLoginContract;
import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class LocalLoginPresenter extends BasePresenter<LoginFlow, LoginContract.View> implements LoginContract.Presenter<LoginFlow> {
    private WizardState wizardState;

    @Override
    protected void render() {
        // Must run before either login method, because both read wizardState, which is null until
        // assigned here.
        wizardState = (WizardState) errorHandler.getGuard();
        getView().showTitle();
        getView().showSubtitle();
    }

    @Override
    public void onLoginWithCredentials(String username, String password) {
        getView().showLoadingDialog();

        // Credentials are written first because connectToHomeCenter receives the HcSystem object,
        // not the strings.
        updateHcSystemCredentials(username, password);

        model.connectToHomeCenter(wizardState.getHcSystem(), new LoginFlow.AutoconnectCallback() {
            @Override
            public void onBadCredentials() {
                Logger.logWizard("login failed: onBadCredentials" + wizardState.getHcSystem());
                getView().hideLoadingDialog();
                getView().showBadCredentials();
            }

            @Override
            public void onConnectionError() {
                Logger.logWizard("login failed: onConnectionError" + wizardState.getHcSystem());
                getView().hideLoadingDialog();
                errorHandler.setNamedItem(new SimpleNamedItem("CONNECTION_ERROR"));
            }

            @Override
            public void onLoggedIn() {
                // The loading dialog stays visible here, and the binding callbacks hide it.
                bindToHomeCenter(wizardState.getHcSystem());
            }
        });
    }

    private void bindToHomeCenter(HcSystem system) {
        wizardState.getWizardHelper().checkBindingStatus(system, new HcLoginContract.HcConnectCallback() {
            @Override
            public void onConnected() {
                Logger.logWizard("Success Binding");
                getView().hideLoadingDialog();
                errorHandler.setNamedItem(new SimpleNamedItem("LOGGED_TO_HOME_CENTER"));
            }

            @Override
            public void onConnectFailed(Exception exception) {
                Logger.logWizard("onError Binding");
                getView().hideLoadingDialog();
                handleBindingError(exception);
            }
        });
    }

    /**
     * Unlike the admin and welcome presenters, a failure that is not forbidden-while-cloud-ready
     * passes LOGGED_TO_HOME_CENTER, the same item as a successful binding.
     */
    private void handleBindingError(Exception e) {
        if ((wizardState.isCloudReady()) && (e instanceof AuthForbiddenException)) {
            wizardState.setError(WizardState.ErrorType.BINDING_ERROR);
            errorHandler.setNamedItem(new SimpleNamedItem("BINDING_ERROR"));
        } else {
            errorHandler.setNamedItem(new SimpleNamedItem("LOGGED_TO_HOME_CENTER"));
        }
    }

    /**
     * Overwrites any earlier local login on the shared HcSystem. getHcSystem is called twice, so
     * it must not return null.
     */
    private void updateHcSystemCredentials(String username, String password) {
        wizardState.getHcSystem().setLocalLogin(username);
        wizardState.getHcSystem().setLocalPassword(password);
    }

    @Override
    public void onLoginWithToken(String accessToken) {
        getView().showLoadingDialog();

        // The token path neither changes WizardState nor passes a named item, so the view stays on
        // this screen whatever the outcome.
        model.loginWithToken(accessToken, wizardState.getHcSystem(), new LoginFlow.TokenLoginCallback() {
            @Override
            public void onTokenAccepted() {
                getView().hideLoadingDialog();
                getView().showTokenAccepted();
            }

            @Override
            public void onTokenRejected() {
                getView().hideLoadingDialog();
                getView().showTokenRejected();
            }
        });
    }
}
