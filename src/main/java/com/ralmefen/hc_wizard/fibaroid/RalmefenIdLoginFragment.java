/*
 * Builds the email-login screen, fills in a remembered email, and passes login, skip and
 * login-later clicks to RalmefenIdLoginPresenterImpl. The presenter turns the skip, don't-show and
 * error views on and off through the view interface. The order is fixed: onCreate injects
 * buttonStyler, bindPresenter gives the cached presenter a fresh model before attaching state, and
 * createBody looks up the widgets that every show/hide method uses. Keyboard callbacks hide the
 * centred image while typing, and the OK button of the warning dialog runs the presenter's
 * callback.
 */
package com.ralmefen.hc_wizard.fibaroid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.app.App;
import com.ralmefen.commons.views.RalmefenInputField;
import com.ralmefen.commons.views.FormValidator;
import com.ralmefen.commons.views.hud.HudAction;
import com.ralmefen.commons.views.hud.HudDialog;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Email login step of the wizard. It only toggles views and forwards clicks, and
 * RalmefenIdLoginPresenterImpl makes every decision.
 */
public class RalmefenIdLoginFragment extends BaseWizardFragment implements RalmefenIdLoginContract.RalmefenIdLoginView {

    /**
     * Set by injection in onCreate (see RalmefenIdLoginFragmentInjector). It must be non-null
     * before createBody calls bind on it.
     */
    protected FormValidator buttonStyler;

    private Button loginButton;
    private RalmefenInputField emailField;
    private CheckBox autoBindCheckBox;
    private TextView dontShowFidText;
    private TextView loginLaterText;
    private FrameLayout skipContainer;
    private LinearLayout dontShowLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills buttonStyler before the body is built.
        App.getInstance2().getComponent().inject(this);
    }

    @Override
    protected void bindPresenter(SubflowFragment baseView) {
        // The cache returns one presenter per class. Each bind replaces its model with a new,
        // empty RalmefenIdLoginModel, so no email or model state carries over from an earlier
        // bind.
        presenter = PresenterCache.getInstance().getPresenter(RalmefenIdLoginPresenterImpl.class);
        getPresenter().setModel(new RalmefenIdLoginModel());
        getPresenter().attachState(baseView);
    }

    private RalmefenIdLoginPresenterImpl getPresenter() {
        // The inherited presenter field has a general type, so the cast exposes login,
        // skipRalmefenId and loginLater.
        return (RalmefenIdLoginPresenterImpl) presenter;
    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup viewGroup) {
        inflater.inflate(R.layout.body_ralmefen_id_login, viewGroup);

        loginButton = (Button) rootView.findViewById(R.id.loginButton);
        emailField = (RalmefenInputField) rootView.findViewById(R.id.email);
        autoBindCheckBox = (CheckBox) rootView.findViewById(R.id.autoBind);
        dontShowFidText = (TextView) rootView.findViewById(R.id.dontShowFID);
        loginLaterText = (TextView) rootView.findViewById(R.id.loginLaterButton);
        skipContainer = (FrameLayout) rootView.findViewById(R.id.skipContainer);
        dontShowLayout = (LinearLayout) rootView.findViewById(R.id.dontShowLayout);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the raw field text and checkbox state. Validation and saving auto-bind
                // happen in the presenter and model.
                getPresenter().login(emailField.getText(), autoBindCheckBox.isChecked());
            }
        });
        dontShowFidText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().skipRalmefenId();
            }
        });
        loginLaterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().loginLater();
            }
        });

        // Links the login button to the email field through the injected FormValidator.
        buttonStyler.bind(loginButton, emailField);

        // With remember-email on, the field is prefilled and the auto-bind checkbox is shown.
        // Otherwise the checkbox keeps the visibility set in the layout.
        if (App.getCredentials().isRememberEmail()) {
            emailField.setText(App.getCredentials().getRememberedEmail());
            autoBindCheckBox.setVisibility(View.VISIBLE);
        }
        setCenteredImage(R.drawable.ralmefen_id);
        // Adds 200 pixels of bottom padding to lift the image above the form.
        centeredImage.setPadding(0, 0, 0, 200);
    }

    @Override
    protected void setupViews() {}

    @Override
    public void showTitle() {
        this.title.setText(R.string.ralmefen_id_login_title);
    }

    @Override
    public void showSubtitle() {
        this.subtitle.setText(R.string.ralmefen_id_login_subtitle);
    }

    @Override
    public void setEmail(String email) {
        emailField.setText(email);
        // An empty email falls back to the remembered one when remembering is on. For example,
        // setEmail("") with a stored address shows the stored address. A null email throws here,
        // but the presenter passes only non-null values.
        if (email.equals("") && App.getCredentials().isRememberEmail()) {
            emailField.setText(App.getCredentials().getRememberedEmail());
        }
    }

    @Override
    public void showSkipContainer() {
        skipContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSkipContainer() {
        skipContainer.setVisibility(View.GONE);
    }

    @Override
    public void showDontShowLayout() {
        // The login-later text and the don't-show layout are shown one at a time. Each of these
        // two methods flips both views.
        loginLaterText.setVisibility(View.GONE);
        dontShowLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDontShowLayout() {
        loginLaterText.setVisibility(View.VISIBLE);
        dontShowLayout.setVisibility(View.GONE);
    }

    @Override
    public void showWarning(HudAction.ActionCallback callback) {
        // Any exception while building or showing the dialog is only logged. In that case no
        // dialog appears and the callback never runs.
        try {
            HudDialog.HudDialogBuilder builder = new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, getString(R.string.wizard_home_clicked_hud_warning_text));
            // Back has an empty callback, so only OK runs the caller's action.
            builder.addAction(new HudAction(getString(R.string.back), new HudAction.ActionCallback() {
                public void onClicked() {
                }
            }));
            builder.addAction(new HudAction(getString(R.string.ok), callback));
            builder.build().show();
        } catch (Exception e) {
            Logger.logWizard("error while showing Wizard Warning");
        }
    }

    @Override
    public void onKeyboardShown(int height) {
        super.onKeyboardShown(height);
        // Hides the centred image while the keyboard takes up screen space. onKeyboardHidden
        // restores it.
        setCenteredImageVisible(false);
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        setCenteredImageVisible(true);
    }

    @Override
    public void showInvalidEmailError() {
        emailField.setError(R.string.incorrect_email_address_format);
    }

    @Override
    public void showLoginFailure() {
        showApiError2();
    }

    @Override
    protected List<View> getFocusableViews() {
        // The email field is the only view reported as focusable.
        ArrayList<View> list = new ArrayList<>();
        list.add(emailField);
        return list;
    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - remote login";
    }
}
