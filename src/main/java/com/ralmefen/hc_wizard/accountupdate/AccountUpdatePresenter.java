/*
 * Loads the current account, checks the new email and password locally, and sends the update
 * through UserAccountApi. render() caches the wizard state and starts the info load, which stores
 * the user id in the wizard. saveAccount() later sends that same id with the new credentials. On
 * success it saves email, password and id into the wizard and sets a named item to move the flow
 * on. Every failure path hides the loading dialog before showing its error.
 */
package com.ralmefen.hc_wizard.accountupdate;

import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.commons.validation.EmailValidator;
import com.ralmefen.commons.validation.PasswordValidator2;
import com.ralmefen.dispatch.results.UserInfo;
import com.ralmefen.wireframe.SimpleNamedItem;
import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.hc_wizard.localuser.LocalUserField;
import com.ralmefen.presenter.BasePresenter;

public class AccountUpdatePresenter extends BasePresenter<UserAccountApi, AccountUpdateContracts.AccountUpdateScreen>
        implements AccountUpdateContracts.AccountUpdateView<UserAccountApi> {

    /**
     * Shared flow state taken from the error handler in render(); it carries the user id from the
     * info load to the update call.
     */
    private HcConnectionState wizard;
    private final EmailValidator emailValidator = new EmailValidator();
    private final PasswordValidator2 passwordValidator = new PasswordValidator2();

    @Override
    protected void render() {
        getView().showTitle();
        getView().showSubtitle();
        // Must be assigned before loadAccountInfo(), because the success callback writes the user
        // id into it.
        wizard = (HcConnectionState) errorHandler.getGuard();
        loadAccountInfo();
    }

    private void loadAccountInfo() {
        getView().showLoadingDialog();
        model.fetchAccountInfo(new UserAccountApi.InfoCallback() {
            @Override
            public void onSuccess(UserInfo info) {
                wizard.setHcSettingId(info.getUserId());
                getView().hideLoadingDialog();
            }

            @Override
            public void onFailure() {
                getView().hideLoadingDialog();
            }
        });
    }

    /**
     * The dialog is shown before validation, which is why each validation error helper hides it
     * again.
     */
    public void saveAccount(final String email, final String password, final String repeatPassword) {
        getView().showLoadingDialog();
        // Checks run in order: email, then password match, then strength, and only the first
        // failure is shown. For example, a valid email with passwords "abc" and "abd" reports a
        // mismatch, and strength is never checked.
        boolean shouldAbort = !isInputValid(email, password, repeatPassword);
        if (shouldAbort) {
            return;
        }

        model.updateAccount(wizard.getHcSettingId(), email, password, new UserAccountApi.UpdateCallback() {
            @Override
            public void onSuccess() {
                getView().hideLoadingDialog();
                // Saves the submitted values together with the current id so that later wizard
                // steps can read them from the shared state.
                wizard.setHcSettings(new LocalUserField(email, password, wizard.getHcSettingId()));
                errorHandler.setNamedItem(new SimpleNamedItem("USER_ACCOUNT_UPDATED"));
            }

            @Override
            public void onFailure() {
                showServerError();
            }
        });
    }

    /**
     * Each check shows its own error as a side effect, so this method displays at most one
     * message.
     */
    private boolean isInputValid(String email, String password, String repeatPassword) {
        if (!isEmailValid(email)) {
            return false;
        }

        if (!isPasswordValid(password, repeatPassword)) {
            return false;
        }
        return true;
    }

    private void showServerError() {
        getView().hideLoadingDialog();
        getView().showServerError();
    }

    /**
     * Public and with side effects: an invalid email both hides the loading dialog and shows the
     * error.
     */
    public boolean isEmailValid(final String email) {
        if (!emailValidator.isValid(email)) {
            showInvalidEmail();
            return false;
        }
        return true;
    }

    /**
     * Matching is checked before strength, so a mismatched pair never reaches the strength rule.
     */
    public boolean isPasswordValid(final String password, final String repeatPassword) {
        if (!passwordValidator.matches(password, repeatPassword)) {
            showPasswordMismatch();
            return false;
        }

        if (!passwordValidator.isStrong(password)) {
            showWeakPassword();
            return false;
        }
        return true;
    }

    private void showInvalidEmail() {
        getView().hideLoadingDialog();
        getView().showInvalidEmail();
    }

    private void showWeakPassword() {
        getView().hideLoadingDialog();
        getView().showWeakPassword();
    }

    private void showPasswordMismatch() {
        getView().hideLoadingDialog();
        getView().showPasswordMismatch();
    }

    public void onHintClicked() {
        // Records a hint event under the wizard category before showing the hint.
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.WIZARD, AnalyticsManager.EventAction.HINT, "UserAccountUpdate");
        getView().showHint();
    }

}
