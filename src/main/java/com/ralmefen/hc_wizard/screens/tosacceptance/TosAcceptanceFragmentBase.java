/*
 * Provides the shared screen for accepting the terms of service and privacy policy; subclasses set
 * the bottom button and body text in setupViews. onCreate injects dependencies through the app
 * component. bindPresenter then builds a TosAcceptanceRequest from them and attaches the subflow
 * state to a cached TosAcceptancePresenter. Link and button taps go to the presenter, which calls
 * back into the HcLoginView methods here to show dialogs. A HudException from any dialog is
 * logged, never rethrown.
 */
package com.ralmefen.hc_wizard.screens.tosacceptance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.app.App;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.commons.views.FormValidator;
import com.ralmefen.commons.views.hud.HudAction;
import com.ralmefen.commons.views.hud.HudDialog;
import com.ralmefen.commons.views.hud.HudException;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.ralmefen_id.communication.auth.CloudAuthExecutor;
import com.ralmefen.ralmefen_id.communication.user.UserApi;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.hc_wizard.binding.HcLoginController;
import com.ralmefen.hc_wizard.fibaroid.RalmefenIdLoginFragment;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.backend.services.RalmefenIdPopupProvider;
import com.ralmefen.wireframe.SubflowFragment;

import javax.inject.Inject;

public abstract class TosAcceptanceFragmentBase extends BaseWizardFragment implements HcLoginController.HcLoginView, TosAcceptanceView {
    /**
     * Filled by injection in onCreate or by TosAcceptanceViewBinder. Being protected, these fields
     * can be set by that same-package binder and read by subclasses.
     */
    @Inject
    protected FormValidator buttonStyler;
    @Inject
    protected CloudAuthExecutor loginCommunicator;
    @Inject
    protected CloudNodeProvider ralmefenIdCommunicator;
    @Inject
    protected RalmefenIdPopupProvider accountService;
    @Inject
    protected UserApi tokenStore;
    /**
     * These view references stay null until createBody has run.
     */
    protected ViewGroup tosContainer;
    protected TextView bodyText;
    protected TextView termsLink;
    protected TextView termsAcceptLabel;
    protected CheckBox termsCheckbox;
    protected Button bottomButton;
    private TextView learnMoreLink;
    private TextView privacyPolicyLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bindPresenter reads the injected fields, so if it ran before this line the request would
        // be built with null collaborators.
        App.getInstance2().getComponent().inject(this);
    }

    @Override
    protected void bindPresenter(SubflowFragment state) {
        presenter = PresenterCache.getInstance().getPresenter(TosAcceptancePresenter.class);
        // The model receives the injected cloud providers and token store, plus this state's
        // wizard presenter as the form provider. Its getters later feed HcLoginController in
        // acceptTosAndPp.
        presenter().setModel(new TosAcceptanceRequest(ralmefenIdCommunicator, loginCommunicator, getWizardPresenter(state), tokenStore));
        presenter().attachState(state);
    }

    protected TosAcceptancePresenter presenter() {
        return (TosAcceptancePresenter) presenter;
    }

    /**
     * Left empty; subclasses call super and then set the button listener, label and body text.
     */
    @Override
    protected void setupViews() {

    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.body_terms_and_privacy_policy_acceptance, parent);

        tosContainer = (ViewGroup) rootView.findViewById(R.id.tosPpAcceptanceContainer);
        bottomButton = (Button) rootView.findViewById(R.id.bottomButton);

        learnMoreLink = (TextView) rootView.findViewById(R.id.learnMore);
        termsLink = (TextView) rootView.findViewById(R.id.terms);
        bodyText = (TextView) rootView.findViewById(R.id.termsAndPrivacyPolicyAcceptanceBody);
        termsAcceptLabel = (TextView) rootView.findViewById(R.id.termsAccept);
        termsCheckbox = (CheckBox) rootView.findViewById(R.id.termsCheckbox);
        privacyPolicyLink = (TextView) rootView.findViewById(R.id.privacyPolicy);

        learnMoreLink.setOnClickListener(view -> onLearnMoreClick(view));

        termsLink.setOnClickListener(view -> onTermsClick(view));

        privacyPolicyLink.setOnClickListener(view -> onPrivacyPolicyClick(view));

        // Tapping the label flips the checkbox, so the text toggles acceptance just like a tap on
        // the box itself.
        termsAcceptLabel.setOnClickListener(view -> onTermsCheckToggled(view));
    }

    private void onLearnMoreClick(View view) {
        presenter().onLearnMoreClick();
    }

    private void onTermsClick(View view) {
        presenter().onTermsClick();
    }

    private void onPrivacyPolicyClick(View view) {
        presenter().onPrivacyPolicyClick();
    }

    private void onTermsCheckToggled(View view) {
        termsCheckbox.setChecked(!termsCheckbox.isChecked());
    }

    @Override
    public void showTitle() {
        title.setText(R.string.tos_pp_acceptance_title);
    }

    @Override
    public void showSubtitle() {
        subtitle.setVisibility(View.GONE);
    }


    @Override
    public void showHcNotFound() {

    }

    /**
     * Called by the presenter when registration fails.
     */
    @Override
    public void showLoginPrompt() {
        try {
            new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, R.string.new_fibaroid_cannot_create_ralmefen_id)
                    .setTitle(R.string.hud_title_error)
                    .build()
                    .show();
        } catch (HudException e) {
            BaseApplication.logException(e);
        }
    }

    /**
     * Asks for confirmation before leaving. The no action does nothing; the yes action asks the
     * presenter to exit onboarding. The login and registration variants call this from
     * isBackEnabled.
     */
    public void showExitDialog() {
        try {
            new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, R.string.rodo_tos_exit_fhud_body)
                    .setTitle(R.string.wizard_warning_text)
                    .addAction(new HudAction(getResources().getString(R.string.no), () -> onExitCancelled()))
                    .addAction(new HudAction(getResources().getString(R.string.yes), () -> onExitConfirmed()))
                    .build()
                    .show();
        } catch (HudException e) {
            BaseApplication.logException(e);
        }

    }

    private static void onExitCancelled() {
    }

    private void onExitConfirmed() {
        presenter().exitOnboarding();
    }

    /**
     * Used for ClientException failures. Its OK action lets the presenter add the cloud e-mail
     * through addKnownSerial and then call isFinished on the error handler.
     */
    @Override
    public void showConnectError() {
        try {
            new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, R.string.invalid_password)
                    .setTitle(R.string.hud_title_error)
                    .addAction(new HudAction(getResources().getString(R.string.ok), () -> onInvalidPasswordOk()))
                    .build()
                    .show();
        } catch (HudException e) {
            BaseApplication.logException(e);
        }
    }

    private void onInvalidPasswordOk() {
        presenter().onInvalidPasswordOk();
    }

    @Override
    public boolean isNextEnabled() {
        return true;
    }

    /**
     * Shows the same network error message as showRaAccountMissing.
     */
    @Override
    public void showHcLoginError() {
        try {
            new HudDialog.HudDialogBuilder(getActivity(),
                    R.style.hc_wizard_dialog,
                    R.string.hud_network_error).setTitle(R.string.hud_title_error).build().show();
        } catch (HudException e) {
            BaseApplication.logException(e);
        }
    }

    /**
     * The presenter calls this for any login or bind failure that is not a ClientException,
     * including a null error.
     */
    @Override
    public void showRaAccountMissing() {
        try {
            new HudDialog.HudDialogBuilder(getActivity(),
                    R.style.hc_wizard_dialog,
                    R.string.hud_network_error).setTitle(R.string.hud_title_error).build().show();
        } catch (HudException e) {
            BaseApplication.logException(e);
        }
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        setCenteredImageVisible(true);
    }

    /**
     * Returns the fully qualified class name of RalmefenIdLoginFragment, not a help string.
     */
    @Override
    public String getHelpText() {
        return RalmefenIdLoginFragment.class.getName();
    }
}
