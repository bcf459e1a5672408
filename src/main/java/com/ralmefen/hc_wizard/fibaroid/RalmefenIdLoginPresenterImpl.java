/*
 * Runs the email-login step. render reads the shared WizardState and sets the view, and login
 * validates the email and then starts the account login through the wizard flow controller. Each
 * login outcome hides the loading dialog and then either shows a failure or sets one named item on
 * errorHandler. The possible items are RALMEFEN_ID_EMAIL_NOT_PRESENT_IN_DZ,
 * RALMEFEN_ID_EMAIL_NOT_VERIFIED and RALMEFEN_ID_EMAIL_VERIFIED. Skip and login-later first show a
 * warning. Once it is confirmed, they clear the stored session and set SKIP_RALMEFEN_ID.
 */
package com.ralmefen.hc_wizard.fibaroid;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.commons.views.hud.HudAction;
import com.ralmefen.ralmefen_id.communication.account.VersionInfo;
import com.ralmefen.hc_wizard.binding.HcLoginContract;
import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class RalmefenIdLoginPresenterImpl extends BasePresenter<RalmefenIdLoginModel, RalmefenIdLoginContract.RalmefenIdLoginView> implements RalmefenIdLoginContract.RalmefenIdLoginPresenter {

    /**
     * Assigned in render from errorHandler's guard. Login and restoreEmail read it, so render must
     * run before any click is handled.
     */
    private WizardState wizardData;

    @Override
    protected void render() {
        // The guard is cast to WizardState, so the step needs the wizard flow's state to be
        // attached.
        wizardData = (WizardState) errorHandler.getGuard();
        getView().showTitle();
        getView().showSubtitle();
        restoreEmail();
        updateViews();
    }

    private void restoreEmail() {
        // Both checks avoid passing null to setEmail, which calls equals on its argument.
        if (wizardData.getCloudCredentials() != null && wizardData.getCloudCredentials().getEmail() != null) {
            getView().setEmail(wizardData.getCloudCredentials().getEmail());
        }
    }

    private void updateViews() {
        // invert returns true when the wizard is not busy, so the skip container appears only
        // then.
        if (model.invert(wizardData.isBusy())) {
            getView().showSkipContainer();
        } else {
            getView().hideSkipContainer();
        }
        // With the skip counter at 2 or more, the don't-show layout replaces the login-later text.
        if (model.hasTooManyAttempts()) {
            getView().showDontShowLayout();
        } else {
            getView().hideDontShowLayout();
        }
    }

    public void login(final String email, boolean autoBind) {
        // Auto-bind is saved before validation, so even an attempt with an invalid email stores
        // the checkbox state.
        model.saveAutoBind(autoBind);
        model.setEmail(email);
        model.validateEmail(new RalmefenIdLoginModel.LoginCheckCallback() {
            @Override
            public void onValid() {
                // Every outcome of loginRalmefenIdAccount below hides this dialog again.
                getView().showLoadingDialog();
                wizardData.setRalmefenIdPassword(email);
                wizardData.setCloudLogin2(email);
                wizardData.getFlowController().loginRalmefenIdAccount(email, new HcLoginContract.AccountLoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        // A successful login starts a second request for account data. Only after
                        // that request succeeds is the next named item set.
                        wizardData.getFlowController().showAccountCallback(new HcLoginContract.AccountCallback() {
                            @Override
                            public void onAccountLoaded(final VersionInfo versionInfo) {
                                BaseApplication.logCustom("TOS", "currentVersion: " + versionInfo.getCurrentVersion());
                                wizardData.setRalmefenIdEmail(versionInfo.getCurrentVersion());
                                getView().hideLoadingDialog();
                                // Setting this named item on errorHandler is the last step of the
                                // fully successful path.
                                errorHandler.setNamedItem(new SimpleNamedItem("RALMEFEN_ID_EMAIL_NOT_PRESENT_IN_DZ"));

                            }

                            @Override
                            public void onAccountLoadError(ApiException exception) {
                                getView().hideLoadingDialog();
                                getView().showLoginFailure();
                                BaseApplication.logCustom("TOS", "TosCurrentVersionCallback error");
                            }
                        });
                    }

                    @Override
                    public void onAccountFound(String accountEmail) {
                        getView().hideLoadingDialog();
                        wizardData.setEmail(accountEmail);
                        errorHandler.setNamedItem(new SimpleNamedItem("RALMEFEN_ID_EMAIL_NOT_VERIFIED"));
                    }

                    @Override
                    public void onLoginMessage(String accountEmail) {
                        wizardData.setEmail(accountEmail);
                        wizardData.setRalmefenIdPassword(email);
                        getView().hideLoadingDialog();
                        errorHandler.setNamedItem(new SimpleNamedItem("RALMEFEN_ID_EMAIL_VERIFIED"));
                    }

                    @Override
                    public void onNoAccountFound() {
                        getView().hideLoadingDialog();
                        getView().showLoginFailure();
                    }
                });
            }

            @Override
            public void onInvalid() {
                // An invalid format stops the login before any loading dialog or network call.
                getView().showInvalidEmailError();
            }
        });
    }

    public void skipRalmefenId() {
        // Tracked before the warning appears, so the event is recorded even when the user then
        // presses Back.
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.WIZARD, AnalyticsManager.EventAction.DONT_SHOW_FID, "");
        getView().showWarning(new HudAction.ActionCallback() {
            @Override
            public void onClicked() {
                clearSession();
                // Unlike loginLater, skipping also resets auto-bind. Both paths end on
                // SKIP_RALMEFEN_ID.
                model.resetAutoBind();
                errorHandler.setNamedItem(new SimpleNamedItem("SKIP_RALMEFEN_ID"));
            }
        });
    }

    private void clearSession() {
        model.clearSession();
    }

    /**
     * Tracked on every click, including ones the user cancels in the warning.
     */
    public void loginLater() {
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.WIZARD, AnalyticsManager.EventAction.FID_LOGIN_LATER, "");
        getView().showWarning(new HudAction.ActionCallback() {
            @Override
            public void onClicked() {
                clearSession();
                errorHandler.setNamedItem(new SimpleNamedItem("SKIP_RALMEFEN_ID"));
            }
        });
    }
}
