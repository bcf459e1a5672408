/*
 * Runs the terms and privacy acceptance flow for the three acceptance screens. Render shows the
 * title and subtitle, stores the shared WizardState from the error handler and sets the
 * terms-shown flag. The view then triggers one of three paths: registration through the model;
 * login through a new HcLoginController, followed by binding the cloud account when a password is
 * present; or navigation by setting a named item on the error handler. Every failure callback
 * hides the loading dialog before showing an error.
 */
package com.ralmefen.hc_wizard.screens.tosacceptance;

import android.text.TextUtils;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.ClientException;
import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.hc_wizard.binding.HcLoginController;
import com.ralmefen.hc_wizard.resetpassword.ResetPasswordModel;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class TosAcceptancePresenter extends BasePresenter<TosAcceptanceRequest, HcLoginController.HcLoginView> implements TosAcceptancePresenterApi {
    /**
     * Assigned in render; every method below reads it, so calling them before the first render
     * throws NullPointerException.
     */
    WizardState formState;

    @Override
    protected void render() {
        getView().showTitle();
        getView().showSubtitle();
        formState = (WizardState) errorHandler.getGuard();
        // The terms-shown flag in prefs is set on each render, before any button is tapped.
        model.markPolicyAccepted();
    }

    /**
     * Registers with values read from the shared WizardState. On success the returned account id
     * is stored in the state and the named item RALMEFEN_ID_EMAIL_NOT_VERIFIED is set on the error
     * handler; on failure the login prompt dialog is shown.
     */
    public void registerAccount() {
        model.register(formState.getRalmefenIdPassword(), formState.getVerificationCode(), formState.getVerificationCode(),
                formState.getRalmefenIdEmail(), new TosAcceptanceRequest.TosAcceptanceRequestCallback() {

                    @Override
                    public void onRegisterError() {
                        getView().hideLoadingDialog();
                        getView().showLoginPrompt();
                    }

                    @Override
                    public void onRegistered(String ralmefenAccountId) {
                        getView().hideLoadingDialog();
                        formState.setEmail(ralmefenAccountId);

                        formState.setCloudLogin2(formState.getRalmefenIdPassword());
                        formState.setCloudPassword2(formState.getVerificationCode());

                        errorHandler.setNamedItem(new SimpleNamedItem("RALMEFEN_ID_EMAIL_NOT_VERIFIED"));
                    }
                });
    }

    /**
     * Shows the loading dialog, then logs in through a new controller built from the state, the
     * view, the error handler, and the model's form provider and token store.
     */
    public void acceptTosAndPp() {
        getView().showLoadingDialog();

        HcLoginController controller = new HcLoginController(formState,
                getView(),
                errorHandler,
                model.getFormProvider(),
                model.getTokenStore());

        controller.loginWithCredentials(new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            @Override
            public void onFailure(ApiException error) {
                handleFailure(error);
            }

            public void handleSuccess(String jwt) {
                // TextUtils.isEmpty treats null and an empty string alike, so either one ends the
                // subflow right after login. Any other password binds the cloud credentials and,
                // on success, runs checkRemoteAccount with the cloud e-mail.
                if (TextUtils.isEmpty(formState.getCloudCredentials().getPassword())) {
                    getView().hideLoadingDialog();
                    errorHandler.finishSubflow();
                } else {
                    controller.bindAccountToHc(formState.getCloudCredentials(), new ResetPasswordModel.ResetPasswordCallback() {
                        @Override
                        public void onSuccess() {
                            controller.checkRemoteAccount(formState.getCloudCredentials().getEmail());
                        }

                        @Override
                        public void onError(ApiException error) {
                            getView().hideLoadingDialog();
                            Logger.logWizard("loginToRalmefenId onFailure");
                            handleError(error);
                        }
                    });
                }
            }

            public void handleFailure(ApiException e) {
                BaseApplication.logCustom("TOS", "acceptTosAndPP ERROR " + e);
                getView().hideLoadingDialog();
                handleError(e);
            }
        });
    }

    /**
     * A ClientException shows the invalid-password dialog. Any other ApiException, or null since
     * instanceof fails on it, shows the network error through showRaAccountMissing.
     */
    private void handleError(ApiException e) {
        if (e instanceof ClientException) {
            getView().showConnectError();
        } else {
            getView().showRaAccountMissing();
        }
    }

    public void navigateBack() {
        errorHandler.finishSubflow();
    }

    /**
     * Steps the wizard state back first, then calls isFinished on the error handler and ignores
     * its return value.
     */
    public void exitOnboarding() {
        formState.goBack();
        errorHandler.isFinished();
    }

    /**
     * Records the tap as a WIZARD event with action DATA_AND_PRIVACY and label LearnMore, then
     * sets the learn-more named item.
     */
    public void onLearnMoreClick() {
        Logger.logWizard("onLearnMoreClick");
        AnalyticsManager.getInstance()
                .trackEventNow(AnalyticsManager.EventCategory.WIZARD, AnalyticsManager.EventAction.DATA_AND_PRIVACY,
                        "LearnMore");
        errorHandler.setNamedItem(new SimpleNamedItem("DATA_AND_PRIVACY_LEARN_MORE"));
    }

    /**
     * The link handlers only set a named item on the error handler; no navigation happens in this
     * class.
     */
    public void onTermsClick() {
        errorHandler.setNamedItem(new SimpleNamedItem("TERMS"));
    }

    public void onPrivacyPolicyClick() {
        errorHandler.setNamedItem(new SimpleNamedItem("PRIVACY_POLICY"));
    }

    public void onInvalidPasswordOk() {
        formState.addKnownSerial(formState.getCloudCredentials().getEmail());
        errorHandler.isFinished();
    }
}
