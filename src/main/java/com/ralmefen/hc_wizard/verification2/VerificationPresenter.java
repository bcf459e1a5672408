/*
 * Drives the code entry screen for the updated account, using the user id and credentials kept in
 * the shared wizard state. submitCode() rejects an empty code locally and otherwise confirms it
 * through VerificationApi. On success it copies the stored login and password into the wizard's
 * system and sets a named item to continue the flow. resendEmail() asks for a new email and shows
 * the login as the target address. onCorrectDataClicked() routes back to fix the entered data.
 */
package com.ralmefen.hc_wizard.verification2;

import android.text.TextUtils;

import com.ralmefen.wireframe.SimpleNamedItem;
import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.BasePresenter;

public class VerificationPresenter extends BasePresenter<VerificationApi, VerificationContracts.VerificationScreen>
        implements VerificationContracts.VerificationView<VerificationApi> {

    private HcConnectionState wizard;

    @Override
    protected void render() {
        // Must run before showLogin(), because getLogin() reads from the wizard.
        wizard = (HcConnectionState) errorHandler.getGuard();
        getView().showTitle();
        getView().showLogin(getLogin());
    }

    private String getLogin() {
        // The login is the title of the stored settings; saveLoginCredentials() also uses it as
        // the local login.
        return wizard.getHcSettings().title;
    }

    public void submitCode(String code) {
        Logger.logWizard("CloudID verification code clicked");
        getView().showLoadingDialog();
        // TextUtils.isEmpty is true for both null and "", so neither reaches the server; a code of
        // only spaces does pass.
        if (!isCodeValid(code)) {
            showEmptyCodeError();
            return;
        }
        model.submitVerificationCode(wizard.getHcSettingId(), code, new VerificationApi.SubmitCallback() {
            @Override
            public void onSuccess() {
                Logger.logWizard("onNextClicked onSuccess");
                getView().hideLoadingDialog();
                // Credentials are saved only after the server accepts the code, before the flow
                // moves on.
                saveLoginCredentials();
                errorHandler.setNamedItem(new SimpleNamedItem("USER_ACCOUNT_UPDATED_SUCCESSFULLY"));
            }

            @Override
            public void onFailure() {
                Logger.logWizard("onNextClicked onFailure");
                getView().hideLoadingDialog();
                // Every server failure is shown as a wrong code, whatever its cause.
                getView().showWrongCodeError();
            }
        });
    }

    private boolean isCodeValid(String code) {
        return !TextUtils.isEmpty(code);
    }

    private void showEmptyCodeError() {
        getView().hideLoadingDialog();
        getView().showEmptyCodeError();
    }

    private void saveLoginCredentials() {
        // The stored title becomes the local login and the description becomes the local password.
        wizard.getHcSystem().setLocalLogin(wizard.getHcSettings().title);
        wizard.getHcSystem().setLocalPassword(wizard.getHcSettings().description);
    }

    public void resendEmail() {
        Logger.logWizard("CloudID resend email clicked");
        getView().showLoadingDialog();
        model.resendVerificationEmail(wizard.getHcSettingId(), new VerificationApi.ResendCallback() {
            @Override
            public void onSuccess() {
                Logger.logWizard("onResendEmailClick onSuccess");
                getView().hideLoadingDialog();
                // On success the login is shown as the address the email was sent to.
                getView().showEmail(getLogin());
            }

            @Override
            public void onFailure() {
                Logger.logWizard("onResendEmailClick onFailure");
                getView().hideLoadingDialog();
                getView().showResendError();
            }
        });
    }

    public void onCorrectDataClicked() {
        // Only sets the named item; the flow reached from it is handled by the error handler.
        errorHandler.setNamedItem(new SimpleNamedItem("FIX_USER_UPDATE_DATA"));
    }
}
