/*
 * Runs the password step in two ways: a reset request through the model, or a login that binds the
 * cloud credentials to Ralmefen ID through an HcLoginController built on each click. render must
 * run first because it loads the WizardState that every handler reads. A login ends in one of
 * three places: the controller's remote account check, the terms and privacy step for login
 * reached with a token, or an error shown on the view.
 */
package com.ralmefen.hc_wizard.resetpassword;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.ClientException;
import com.ralmefen.command.listeners.HeaderException;
import com.ralmefen.hc_wizard.binding.HcLoginContract;
import com.ralmefen.hc_wizard.binding.HcLoginController;
import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class ResetPasswordPresenter extends BasePresenter<ResetPasswordModel, HcLoginController.HcLoginView> implements ResetPasswordPresenterInterface<ResetPasswordModel> {

    /**
     * Taken from errorHandler in render and null until then.
     */
    private WizardState wizardData;

    @Override
    protected void render() {
        getView().showTitle();
        getView().showSubtitle();
        wizardData = (WizardState) errorHandler.getGuard();
    }

    public void onResetPasswordClicked() {
        // The email comes from the stored cloud credentials, not from the field; success shows the
        // reset info dialog and failure shows the network error dialog.
        model.resetPassword(wizardData.getCloudCredentials().getEmail(), new ResetPasswordModel.ResetPasswordDialogListener() {
            @Override
            public void onSuccess() {
                getView().showHcNotFound();
            }

            @Override
            public void onFailure() {
                getView().showHcLoginError();
            }
        });
    }

    public void onLoginClicked(final String password) {
        // The field text goes to setEmail and setVerificationCode here, and to setCloudPassword2
        // below, before any request is made.
        this.model.setEmail(password);
        wizardData.setVerificationCode(password);
        getView().showLoadingDialog();
        this.wizardData.setCloudPassword2(password);
        Logger.logApiRalmefenId("onLoginClicked isValid true");
        // Built on each click from the current state, the view, errorHandler and the model's
        // HcAutoConnector and UserApi.
        final HcLoginController controller = new HcLoginController(wizardData, getView(), errorHandler, model.getWizard(), model.getResetApi());

        // With a known serial, the controller logs in first and binds to Ralmefen ID only after that
        // succeeds. Otherwise binding starts at once.
        if (wizardData.hasKnownSerial(wizardData.getCloudCredentials().getEmail())) {
            controller.loginWithCredentials(new ResponseCallback<String, ApiException>() {
                @Override
                public void onSuccess(String data) {
                    onLoginSuccess(data);
                }

                @Override
                public void onFailure(ApiException t) {
                    onLoginError(t);
                }

                public void onLoginSuccess(String cloudResponse) {
                    loginToRalmefenId(password, controller);
                }

                public void onLoginError(ApiException error) {
                    BaseApplication.logCustom("TOS", "acceptTosAndPP ERROR " + error);
                    // A ClientException shows the invalid password error on the field, and any
                    // other failure shows the network error dialog; the loading dialog is hidden
                    // last in both cases.
                    if (error instanceof ClientException) {
                        getView().showConnectError();
                    } else {
                        getView().showRaAccountMissing();
                    }
                    getView().hideLoadingDialog();
                }
            });
        } else {
            loginToRalmefenId(password, controller);
        }
    }


    /**
     * Binds the cloud credentials, then opens the Ralmefen ID login. Its three callback outcomes
     * decide how the flow goes on.
     */
    private void loginToRalmefenId(final String password, final HcLoginController controller) {
        controller.bindAccountToHc(wizardData.getCloudCredentials(), new ResetPasswordModel.ResetPasswordCallback() {
            @Override
            public void onSuccess() {
                // Only onEmailResolved and the error paths hide the loading dialog here;
                // onAccountBound hands on to checkRemoteAccount with the dialog still shown.
                wizardData.getFlowController().showRalmefenIdLogin(new HcLoginContract.RalmefenIdCallback() {
                    @Override
                    public void onAccountBound() {
                        Logger.logWizard("loginToRalmefenId onCurrentVersionAccepted");
                        controller.checkRemoteAccount(wizardData.getCloudCredentials().getEmail());
                    }

                    @Override
                    public void onEmailResolved(String token) {
                        Logger.logWizard("loginToRalmefenId onCurrentVersionNotAccepted");
                        getView().hideLoadingDialog();
                        acceptTermsAndPrivacy(token, password);
                    }

                    @Override
                    public void onAccountError(ApiException t) {
                        Logger.logWizard("loginToRalmefenId onError");
                        handleLoginError(t, password);
                    }
                });
            }

            @Override
            public void onError(ApiException t) {
                Logger.logWizard("loginToRalmefenId onFail");
                handleLoginError(t, password);
            }
        });
    }


    private void handleLoginError(ApiException t, String password) {
        getView().hideLoadingDialog();
        // A HeaderException carries a token and still moves on to the terms step with that token;
        // a ClientException shows the field error; any other exception shows the network error
        // dialog.
        if (t instanceof HeaderException) {
            acceptTermsAndPrivacy(((HeaderException) t).getToken(), password);
        } else if (t instanceof ClientException) {
            getView().showConnectError();
        } else {
            getView().showRaAccountMissing();
        }
    }

    private void acceptTermsAndPrivacy(String token, String password) {
        wizardData.setVerificationCode(password);
        // The token is stored through setHcSerialNumber before the flow moves to
        // TERMS_AND_PRIVACY_ACCEPTANCE_FOR_LOGIN.
        wizardData.setHcSerialNumber(token);
        errorHandler.setNamedItem(new SimpleNamedItem("TERMS_AND_PRIVACY_ACCEPTANCE_FOR_LOGIN"));
    }
}
