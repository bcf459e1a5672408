/*
 * Abstract wizard page where a user enters an email and a password twice and submits them to an
 * account-update presenter. Subclasses supply only the layout and view ids. createBody inflates
 * the layout and looks up the views, and setupViews wires the submit button and hint to the
 * presenter. The presenter calls back into the show methods to set the title, subtitle, field
 * errors and dialogs. bindPresenter must run before any click, since both listeners go through the
 * cached presenter.
 */
package com.ralmefen.hc_wizard.localuser.pages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralmefen.R;
import com.ralmefen.backend.customViews.HintView;
import com.ralmefen.commons.views.RalmefenInputField;
import com.ralmefen.commons.views.FormValidator;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.hc_wizard.accountupdate.AccountUpdateContracts;
import com.ralmefen.hc_wizard.accountupdate.AccountUpdatePresenter;
import com.ralmefen.hc_wizard.accountupdate.UserAccountApi;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

public abstract class LocalUserBasePage extends BaseWizardFragment implements AccountUpdateContracts.AccountUpdateScreen {

    private Button submitButton;
    private HintView hintView;
    protected RalmefenInputField emailField;
    protected RalmefenInputField passwordField;
    protected RalmefenInputField repeatPasswordField;

    @Override
    protected void bindPresenter(SubflowFragment subflowFragment) {
        // The presenter comes from a shared cache, then gets a fresh UserAccountApi model and the
        // subflow state, in that order, before any view event can reach it.
        presenter = PresenterCache.getInstance().getPresenter(AccountUpdatePresenter.class);
        getPresenter().setModel(new UserAccountApi());
        getPresenter().attachState(subflowFragment);
    }

    private AccountUpdatePresenter getPresenter() {
        return (AccountUpdatePresenter) presenter;
    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup group) {
        inflater.inflate(getLayoutId(), group);
        emailField = (RalmefenInputField) group.findViewById(getEmailFieldId());
        passwordField = (RalmefenInputField) group.findViewById(getPasswordFieldId());
        repeatPasswordField = (RalmefenInputField) group.findViewById(getRepeatPasswordFieldId());
        hintView = (HintView) group.findViewById(getHintViewId());
        // If the hint id is not inside the body group, the hint is searched in the whole root view
        // and forced visible; a hint found in the body keeps its layout visibility.
        if (hintView == null) {
            // The hint may live outside the body layout
            hintView = (HintView) rootView.findViewById(getHintViewId());
            hintView.setVisibility(View.VISIBLE);
        }
        submitButton = (Button) group.findViewById(getSubmitButtonId());
    }

    @Override
    protected void setupViews() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raw texts of all three fields go to the presenter unchecked here; its answers
                // come back through the show methods below.
                getPresenter().saveAccount(emailField.getText(), passwordField.getText(), repeatPasswordField.getText());
            }
        });
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onHintClicked();
            }
        });
        // The validator is bound after the click listeners and ties the submit button to the three
        // input fields.
        new FormValidator().bind(submitButton, emailField, passwordField, repeatPasswordField);
    }

    @Override
    public void showTitle() {
        title.setText(R.string.wizard_user_account_update_title);
    }

    @Override
    public void showSubtitle() {
        subtitle.setText(R.string.wizard_user_account_update_subtitle);
    }

    @Override
    public void showServerError() {
        showErrorDialog(R.string.hud_title_error, R.string.wizard_user_account_update_error);
    }

    @Override
    public void showInvalidEmail() {
        emailField.setError(R.string.incorrect_email_address_format);
    }

    @Override
    public void showPasswordMismatch() {
        // A mismatch is marked on the first password field, not on the repeat field.
        passwordField.setError(R.string.new_fibaroid_passwords_dont_match);
    }

    @Override
    public void showWeakPassword() {
        passwordField.setError(R.string.invalid_password);
    }

    @Override
    public void showHint() {
        showErrorDialog(R.string.wizard_user_account_update_title, R.string.rodo_password_rules_hint);
    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - Local user";
    }

    protected abstract int getLayoutId();

    protected abstract int getEmailFieldId();

    protected abstract int getPasswordFieldId();

    protected abstract int getRepeatPasswordFieldId();

    protected abstract int getHintViewId();

    protected abstract int getSubmitButtonId();

}
