/*
 * Shows the verification step of the wizard: a title, the account email, a next button and a
 * resend link, all routed to VerificationCodePresenter. Dependencies are injected in onCreate and
 * used in bindPresenter to build the ResendCodeRequest model, so injection must come first. The
 * presenter calls back into the show methods, and resend results appear as HUD dialogs.
 */
package com.ralmefen.hc_wizard.verification;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.app.App;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.commons.views.hud.HudDialog;
import com.ralmefen.commons.views.hud.HudException;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.ralmefen_id.communication.auth.CloudAuthExecutor;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.hc_wizard.fibaroid.RalmefenIdLoginFragment;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.backend.services.RalmefenIdPopupProvider;
import com.ralmefen.wireframe.SubflowFragment;

public class VerificationCodeFragment extends BaseWizardFragment implements VerificationContract.View2 {

    protected CloudAuthExecutor cloudApi;
    protected RalmefenIdPopupProvider appServices;
    protected CloudNodeProvider cloudSession;
    private Button nextButton;
    private TextView resendEmailView;
    private TextView userEmailText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills cloudApi, appServices and cloudSession, which bindPresenter reads when it builds
        // the model.
        App.getInstance2().getComponent().inject(this);
    }

    @Override
    protected void bindPresenter(SubflowFragment subflow) {
        // A fresh model is set on every bind, before the subflow is attached.
        presenter = PresenterCache.getInstance().getPresenter(VerificationCodePresenter.class);
        presenter().setModel(new ResendCodeRequest(cloudSession, cloudApi));
        presenter().attachState(subflow);
    }

    private VerificationCodePresenter presenter() {
        return (VerificationCodePresenter) presenter;
    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup viewGroup) {
        inflater.inflate(R.layout.body_verification_code, viewGroup);

        nextButton = (Button) rootView.findViewById(R.id.nextButton);
        resendEmailView = (TextView) rootView.findViewById(R.id.resendEmail);
        userEmailText = (TextView) rootView.findViewById(R.id.userEmailText);

        // Clicks only forward to the presenter; no logic runs in the view.
        nextButton.setOnClickListener(this::onNextClicked);
        resendEmailView.setOnClickListener(this::onResendClicked);
    }

    private void onNextClicked(View view) {
        presenter().onNextClicked();
    }
    private void onResendClicked(View view) {
        presenter().onResendClicked();
    }

    @Override
    protected void setupViews() {
        setCenteredImage(R.drawable.envelopes);
        // Adds 200 px of bottom padding to the image, since setPadding takes pixels.
        centeredImage.setPadding(0,0,0,200);
    }

    @Override
    public void showTitle() {
        title.setText(R.string.ralmefen_id_verification_code_title);
    }

    @Override
    public void showSubtitle() {
        subtitle.setText(R.string.ralmefen_id_verification_code_subtitle);
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        super.onKeyboardShown(keyboardHeight);
        // The image is hidden while the keyboard is up and shown again when it closes.
        setCenteredImageVisible(false);
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        setCenteredImageVisible(true);
    }

    @Override
    public void showEmail(String email) {
        // The localized intro text is followed by a line break and the email in bold.
        userEmailText.setText(Html.fromHtml(getActivity().getResources().getString(R.string.verification_email_text) + "<br><b>" + email + "</b>"));
    }

    @Override
    public void showResendSuccess(String email) {
        try {
            // The message reads the success text, a space, the email and a full stop; a
            // HudException is only logged and no dialog appears.
            new HudDialog.HudDialogBuilder(getActivity(),
                    R.style.hc_wizard_dialog,
                    getString(R.string.verification_email_resend_success) + " " + email + ".")
                    .setTitle(R.string.hud_title_success)
                    .build()
                    .show();

        } catch (HudException e) {
            BaseApplication.logException(e);
        }
    }

    @Override
    public void showResendError() {
        try {
            // Same dialog style as the success case, with a fixed error text.
            new HudDialog.HudDialogBuilder(getActivity(),
                    R.style.hc_wizard_dialog,
                    R.string.verification_email_resend_error)
                    .setTitle(R.string.hud_title_error)
                    .build()
                    .show();

        } catch (HudException e) {
            BaseApplication.logException(e);
        }
    }

    @Override
    public String getHelpText() {
        // WizardFlow.isFinished passes this text to the navigator on back press, so this step
        // reports the login fragment's class name.
        return RalmefenIdLoginFragment.class.getName();
    }

    @Override
    protected String getAnalyticsName() {
        return "VerificationCodeFragment";
    }

}
