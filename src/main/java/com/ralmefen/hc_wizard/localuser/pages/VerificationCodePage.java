/*
 * Abstract wizard page where the user types a verification code sent by email, asks for the email
 * again, or goes back to correct the entered data. Subclasses give the layout, view ids and
 * background, and createBody looks the views up. setupViews routes three clicks to the
 * VerificationPresenter, which replies through the show methods with subtitle text, code errors
 * and resend results. Keyboard callbacks hide the centered image while typing.
 */
package com.ralmefen.hc_wizard.localuser.pages;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.commons.views.RalmefenInputField;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.hc_wizard.verification2.VerificationContracts;
import com.ralmefen.hc_wizard.verification2.VerificationPresenter;
import com.ralmefen.hc_wizard.verification2.VerificationApi;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

import java.util.Locale;

public abstract class VerificationCodePage extends BaseWizardFragment implements VerificationContracts.VerificationScreen {
    private TextView changeEmailText;
    private TextView resendText;
    private RalmefenInputField codeInput;
    private Button submitButton;

    @Override
    protected void bindPresenter(SubflowFragment subflowFragment) {
        presenter = PresenterCache.getInstance().getPresenter(VerificationPresenter.class);
        getPresenter().setModel(new VerificationApi());
        getPresenter().attachState(subflowFragment);
    }

    private VerificationPresenter getPresenter() {
        return (VerificationPresenter) presenter;
    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup group) {
        inflater.inflate(getLayoutId(), group);
        codeInput = (RalmefenInputField) group.findViewById(getCodeInputId());
        // The view with the resend id is stored in changeEmailText and the one with the
        // change-email id in resendText. The click handlers below follow these fields, so this
        // view triggers resendEmail and the other triggers onCorrectDataClicked.
        changeEmailText = (TextView) group.findViewById(getResendTextId());
        resendText = (TextView) group.findViewById(getChangeEmailTextId());
        submitButton = (Button) group.findViewById(getSubmitButtonId());
        // The background goes on the whole root view, not just the body group.
        rootView.setBackgroundResource(getBackgroundId());
    }

    @Override
    protected void setupViews() {
        changeEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().resendEmail();
            }
        });

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onCorrectDataClicked();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is sent exactly as typed. Any checking is left to the presenter, which
                // can answer through showEmptyCodeError or showWrongCodeError.
                getPresenter().submitCode(codeInput.getText().toString());
            }
        });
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
    public void showWrongCodeError() {
        codeInput.setError(getString(R.string.ralmefen_id_verification_code_send_error));

    }

    @Override
    public void showEmptyCodeError() {
        codeInput.setError(getString(R.string.ralmefen_id_verification_code_not_entered));

    }

    @Override
    public void onKeyboardShown(int height) {
        super.onKeyboardShown(height);
        // The centered image is hidden while the keyboard is up and restored in onKeyboardHidden,
        // each time after the base class has handled the event.
        setCenteredImageVisible(false);
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        setCenteredImageVisible(true);
    }

    @Override
    public void showLogin(String userEmail) {
        // The email sits in bold between the two subtitle strings; for userEmail x the middle part
        // is <br><b>x</b></br>, and Html.fromHtml renders the tags.
        subtitle.setText(Html.fromHtml(getString(R.string.verification_email_subtitle_begin) +
                String.format(Locale.ENGLISH, "<br><b>%s</b></br>", userEmail) +
                getString(R.string.verification_email_subtitle_end)));
    }

    @Override
    public void showEmail(String email) {
        // Success is shown through the error-message helper with a success title. The text is the
        // resend string, a space, the email and a full stop.
        showErrorMessage(R.string.hud_title_success, getString(R.string.verification_email_resend_success) + " " + email + ".");
    }

    @Override
    public void showResendError() {
        showErrorDialog(R.string.hud_title_error, R.string.verification_email_resend_error);
    }

    public TextView getEmailTextView() {
        return changeEmailText;
    }

    public abstract int getLayoutId();

    protected abstract int getCodeInputId();

    public abstract int getResendTextId();

    public abstract int getChangeEmailTextId();

    public abstract int getSubmitButtonId();

    protected abstract int getBackgroundId();

    /**
     * Returns the line count of the view held in changeEmailText; a TextView reports 0 until it
     * has been laid out.
     */
    public int getEmailLineCount() {
        return changeEmailText.getLineCount();
    }
}
