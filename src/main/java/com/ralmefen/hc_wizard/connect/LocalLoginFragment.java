/*
 * Shows the wizard's login form, with login and password fields, a login button and a
 * forgotten-password link. Taps go to a LocalLoginPresenter taken from PresenterCache, whose model
 * is a LoginFlow built from the subflow's wizard presenter. The LoginContract.View callbacks
 * showBadCredentials, showTokenAccepted and showTokenRejected report results in HUD dialogs. A
 * FormValidator injected in onCreate is bound to the button and both fields in createBody, so
 * injection has to happen before the body is built. When test credentials are enabled, the fields
 * are pre-filled.
 */
package com.ralmefen.hc_wizard.connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.app.App;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.commons.views.RalmefenInputField;
import com.ralmefen.commons.views.FormValidator;
import com.ralmefen.commons.views.hud.HudDialog;
import com.ralmefen.commons.views.hud.HudException;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.hc_wizard.login.LocalLoginPresenter;
import com.ralmefen.hc_wizard.login.LoginContract;
import com.ralmefen.hc_wizard.login.LoginFlow;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

public class LocalLoginFragment extends BaseWizardFragment implements LoginContract.View {
    /**
     * Protected so LocalLoginFieldSetter in the same package can assign it; createBody calls bind
     * on it without a null check.
     */
    protected FormValidator validator;
    private Button loginButton;
    private RalmefenInputField loginField;
    private RalmefenInputField passwordField;
    private TextView forgotPasswordLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before createBody, which uses the injected validator.
        App.getInstance2().getComponent().inject(this);
    }

    @Override
    protected void createBody(LayoutInflater layoutInflater, ViewGroup parent) {
        layoutInflater.inflate(R.layout.body_home_center_login, parent);
        rootView.setBackgroundResource(R.drawable.wizard_bg_1);
        loginField = (RalmefenInputField) rootView.findViewById(R.id.localLogin);
        passwordField = (RalmefenInputField) rootView.findViewById(R.id.localPassword);
        loginButton = (Button) rootView.findViewById(R.id.localLoginButton);
        forgotPasswordLink = (TextView) rootView.findViewById(R.id.localPasswordForget);


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both field values are read when the button is tapped and passed on without any
                // checks here.
                getPresenter().onLoginWithCredentials(loginField.getText(), passwordField.getText());
            }
        });

        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The forgotten-password link sends only the login field to the presenter's token
                // request; the password plays no part.
                getPresenter().onLoginWithToken(loginField.getText());
            }
        });

        validator.bind(loginButton, loginField, passwordField);

        // Test values are written after bind, into the same fields the user types into.
        if(App.getTestCredentials().isEnabled())
        {
            loginField.setText(App.getTestCredentials().getLogin());
            passwordField.setText(App.getTestCredentials().getPassword());
        }
    }

    private LoginContract.Presenter getPresenter() {
        return (LoginContract.Presenter) presenter;
    }

    @Override
    public void showTitle() {
        title.setText(R.string.home_center_login_title);
    }

    @Override
    public void showSubtitle() {
        subtitle.setText(R.string.home_center_login_subtitle);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void bindPresenter(SubflowFragment subflowFragment) {
        presenter = PresenterCache.getInstance().getPresenter(LocalLoginPresenter.class);
        getPresenter().setModel(new LoginFlow(getWizardPresenter(subflowFragment)));
        getPresenter().attachState(subflowFragment);
    }

    @Override
    public void showBadCredentials() {
        // The password is wiped before the dialog appears, so a retry starts from an empty
        // password while the login text stays.
        clearPassword();
        try {
            new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, getActivity().getResources().getString(R.string.home_center_login_error_text))
                    .setTitle(R.string.hud_title_error)
                    .build()
                    .show();
        } catch (HudException e) {
            // A failed dialog build is only logged; the password has already been cleared.
            Logger.logWizard("login error dialog exception " + e);
        }
    }

    private void clearPassword() {
        passwordField.setText("");
    }

    @Override
    public void showTokenAccepted() {
        try {
            new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, getActivity().getResources().getString(R.string.reset_password_hud_content))
                    .build()
                    .show();
        } catch (HudException e) {
            // HUD failures here go to BaseApplication.logException, while showBadCredentials uses
            // Logger.logWizard.
            BaseApplication.logException(e);
        }
    }

    /**
     * A rejected token shows the generic API error text, with no title.
     */
    @Override
    public void showTokenRejected() {
        try {
            new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, getActivity().getResources().getString(R.string.api_error))
                    .build()
                    .show();
        } catch (HudException e) {
            BaseApplication.logException(e);
        }
    }

    /**
     * Clears the password each time the screen resumes, so a typed password never survives leaving
     * the screen. When test credentials are enabled, the test password is filled in again.
     */
    @Override
    public void onResume() {
        super.onResume();
        clearPassword();
        if(App.getTestCredentials().isEnabled())
        {
            passwordField.setText(App.getTestCredentials().getPassword());
        }
    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - local login";
    }
}
