/*
 * Shows the account creation step, with two password fields, a continue button and a hint.
 * onCreate fills the injected fields, and bindPresenter attaches a cached NewRalmefenIdPresenter
 * with a fresh model. createBody wires the clicks, so continue sends both raw field texts to the
 * presenter, which answers through the NewRalmefenIdView methods below. Validation errors are set
 * on the fields themselves, while the password rules open in a dialog.
 */
package com.ralmefen.hc_wizard.binding.newfibaroid;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralmefen.R;
import com.ralmefen.app.App;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.HintView;
import com.ralmefen.commons.views.RalmefenInputField;
import com.ralmefen.commons.views.FormValidator;
import com.ralmefen.commons.views.hud.HudDialog;
import com.ralmefen.commons.views.hud.HudException;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.ralmefen_id.communication.auth.CloudAuthExecutor;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.backend.services.RalmefenIdPopupProvider;
import com.ralmefen.wireframe.SubflowFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Account creation step: it takes the password twice and passes both values to
 * NewRalmefenIdPresenter.
 */
public class NewRalmefenIdFragment extends BaseWizardFragment implements NewRalmefenIdContract.NewRalmefenIdView {

    /**
     * Injected; createBody binds it to the continue button and both password fields.
     */
    @Inject
    protected FormValidator formValidator;

    @Inject
    protected CloudAuthExecutor ralmefenIdApi;

    @Inject
    protected CloudNodeProvider ralmefenIdCommunication;

    @Inject
    protected RalmefenIdPopupProvider services;

    private Button continueButton;
    private RalmefenInputField passwordField;
    private RalmefenInputField confirmPasswordField;
    private HintView hintView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and fills every @Inject field, including formValidator, which
        // createBody reads.
        App.getInstance().getComponent().inject(this);
    }

    @Override
    protected void bindPresenter(SubflowFragment state) {
        // The presenter comes from a shared cache, so it can outlive this fragment; the model is
        // replaced on every bind and set before attachState is called.
        presenter = PresenterCache.getInstance().getPresenter(NewRalmefenIdPresenter.class);
        getPresenter().setModel(new NewRalmefenIdModel());
        getPresenter().attachState(state);
    }

    private NewRalmefenIdPresenter getPresenter() {
        return ((NewRalmefenIdPresenter) presenter);
    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.body_new_ralmefen_id, container);

        // Views are looked up on rootView after the layout has been inflated into container.
        continueButton = rootView.findViewById(R.id.continueToTermsAndPrivacy);
        passwordField = rootView.findViewById(R.id.password);
        confirmPasswordField = rootView.findViewById(R.id.confirmPassword);
        hintView = rootView.findViewById(R.id.hint);

        continueButton.setOnClickListener(this::onContinueClicked);
        hintView.setOnClickListener(this::onHintClicked);

        formValidator.bind(continueButton, passwordField, confirmPasswordField);
    }

    private void onContinueClicked(View view) {
        // Both texts are passed on unchecked; the model judges matching and password rules only
        // after its read request succeeds.
        getPresenter().onRegisterClicked(passwordField.getText(), confirmPasswordField.getText());
    }

    private void onHintClicked(View view) {
        getPresenter().onHintClicked();
    }

    @Override
    public void showTitle() {
        title.setText(R.string.new_ralmefen_id_title);
    }

    /**
     * Left empty: the presenter calls it when the wizard state has no value for the email line, so
     * the subtitle then stays unchanged.
     */
    @Override
    public void showSubtitle() {
        // do nothing
    }

    @Override
    public void showEmail(String email) {
        Spanned message = Html.fromHtml(getActivity().getResources().getString(R.string.new_ralmefen_id_subtitle) + " <br><b>" + email + "</b>");
        subtitle.setText(message);
    }

    @Override
    public void showPasswordRules() {
        // A HudException from building or showing the dialog is logged and not rethrown, so the
        // step stays on screen.
        try {
            new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, R.string.rodo_password_rules_hint)
                    .setTitle(R.string.new_ralmefen_id_title)
                    .build()
                    .show();
        } catch (HudException e) {
            BaseApplication.logException(e);
        }
    }

    @Override
    public void showPasswordError() {
        passwordField.setError(R.string.invalid_password);
    }

    @Override
    public void showPasswordsMismatch() {
        // The same message goes on both fields because either one may hold the wrong text.
        passwordField.setError(R.string.new_fibaroid_passwords_dont_match);
        confirmPasswordField.setError(R.string.new_fibaroid_passwords_dont_match);
    }

    @Override
    public void showRegistrationError() {
        // Delegates to the base class error display.
        showApiError2();
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        // Restores the centered image once the keyboard is gone.
        setCenteredImageVisible(true);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected List<View> getFocusableViews() {
        // Order is the confirm field first, then the password field.
        List<View> views = new ArrayList<>();
        views.add(confirmPasswordField);
        views.add(passwordField);
        return views;
    }

    @Override
    protected String getAnalyticsName() {
        // Fixed screen name reported for analytics.
        return "Wizard - Create new RalmefenID account";
    }
}
