/*
 * Shows the password entry step of the wizard login, with a login button, a password field and a
 * forgot password link. It implements HcLoginView for ResetPasswordPresenter and for the
 * HcLoginController that presenter creates. bindPresenter sets a login listener on the injected
 * UserApi, then hands that UserApi and the wizard presenter to a new ResetPasswordModel before
 * attaching state. Clicks forward the field text or a reset request to the presenter, and outcomes
 * come back as field errors or HUD dialogs. The centered image is hidden while the keyboard is up.
 */
package com.ralmefen.hc_wizard.resetpassword;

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
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.ralmefen_id.communication.auth.CloudAuthExecutor;
import com.ralmefen.ralmefen_id.communication.user.UserApi;
import com.ralmefen.ralmefen_id.communication.user.SessionListenerAdapter;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.hc_wizard.binding.HcLoginController;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.backend.services.RalmefenIdPopupProvider;
import com.ralmefen.wireframe.SubflowFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ResetPasswordFragment extends BaseWizardFragment implements HcLoginController.HcLoginView {

    @Inject
    protected FormValidator formValidator;

    @Inject
    protected CloudAuthExecutor ralmefenIdApi;

    @Inject
    protected CloudNodeProvider ralmefenIdCommunication;

    @Inject
    protected RalmefenIdPopupProvider services;

    /**
     * UserApi that the model uses for reset requests and that the presenter passes on to
     * HcLoginController.
     */
    @Inject
    protected UserApi dispatcher;

    private Button loginButton;
    private RalmefenInputField passwordField;
    private TextView forgotPasswordView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Inject fields; bindPresenter reads dispatcher and services, and createBody
        // reads formValidator.
        App.getInstance().getComponent().inject(this);
    }

    @Override
    protected void bindPresenter(SubflowFragment state) {
        presenter = PresenterCache.getInstance().getPresenter(ResetPasswordPresenter.class);
        // The listener wraps services and is set on the same UserApi that the model receives on
        // the next line.
        dispatcher.setLoginListener(new SessionListenerAdapter(services));
        getResetPresenter().setModel(new ResetPasswordModel(getWizardPresenter(state), dispatcher));
        getResetPresenter().attachState(state);
    }

    private ResetPasswordPresenter getResetPresenter() {
        return ((ResetPasswordPresenter) presenter);
    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.body_ralmefen_id_password, container);
        loginButton = rootView.findViewById(R.id.loginButton);
        passwordField = rootView.findViewById(R.id.password);
        forgotPasswordView = rootView.findViewById(R.id.forgotPassword);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the field text as is to onLoginClicked.
                getResetPresenter().onLoginClicked(passwordField.getText());
            }
        });

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getResetPresenter().onResetPasswordClicked();
            }
        });
        formValidator.bind(loginButton, passwordField);

        // When a saved login holds an email, the field starts with that email as its text.
        if (App.getSavedLogin().hasSavedEmail()) {
            passwordField.setText(App.getSavedLogin().getSavedEmail());
        }

        setCenteredImage(R.drawable.ralmefen_id_pass);
        // setPadding takes pixels, so this leaves 200 pixels below the centered image.
        centeredImage.setPadding(0,0,0,200);
    }

    @Override
    public void showTitle() {
        title.setText(R.string.ralmefen_id_login_title);
    }

    @Override
    public void showSubtitle() {
        subtitle.setText(R.string.ralmefen_id_password_subtitle);
    }

    @Override
    public void onKeyboardShown(int keyboardH) {
        super.onKeyboardShown(keyboardH);
        // Hides the image while the keyboard is up; onKeyboardHidden shows it again.
        setCenteredImageVisible(false);
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        setCenteredImageVisible(true);
    }

    @Override
    public void showConnectError() {
        // The presenter calls this for a ClientException, which shows as the invalid password
        // error on the field.
        passwordField.setError(R.string.invalid_password);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showHcNotFound() {
        // The presenter shows this after a successful reset request. A HudException is logged, so
        // a failing dialog does not crash the step.
        try {
            new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, R.string.ralmefen_id_reset_password_info)
                    .setTitle(R.string.ralmefen_id_reset_password_title)
                    .build()
                    .show();
        } catch (HudException e) {
            BaseApplication.logException(e);
        }
    }

    @Override
    public void showHcLoginError() {
        try {
            // Shown after a failed reset request.
            new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, R.string.hud_network_error)
                    .setTitle(R.string.hud_title_error)
                    .build()
                    .show();
        } catch (HudException e) {
            BaseApplication.logException(e);
        }
    }

    @Override
    public void showLoginPrompt() {
        try {
            // Error dialog with the cannot-create-ID message; HudException is logged as in the
            // other dialogs.
            new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, R.string.new_fibaroid_cannot_create_ralmefen_id)
                    .setTitle(R.string.hud_title_error)
                    .build()
                    .show();
        } catch (HudException e) {
            BaseApplication.logException(e);
        }
    }

    @Override
    public void showRaAccountMissing() {
        try {
            // Shows the same network error dialog as showHcLoginError; the presenter uses it for
            // login failures that are neither ClientException nor HeaderException.
            new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, R.string.hud_network_error)
                    .setTitle(R.string.hud_title_error)
                    .build()
                    .show();
        } catch (HudException e) {
            BaseApplication.logException(e);
        }
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected List<View> getFocusableViews() {
        List<View> views = new ArrayList<>();
        // Only the password field is returned.
        views.add(passwordField);
        return views;
    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - reset password";
    }
}
