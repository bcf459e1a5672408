/*
 * Configures the shared verification code page with a layout, input and link ids, a submit button,
 * a background and an analytics name for the account update flow. After the view is created, it
 * switches the resend and correct-email links to a vertical layout when the email text wraps onto
 * more than one line.
 */
package com.ralmefen.hc_wizard.verification2;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralmefen.R;
import com.ralmefen.hc_wizard.localuser.pages.VerificationCodePage;
import com.ralmefen.hc_wizard.setup.ConfigurationStatusFragment;

public class VerificationFragment extends VerificationCodePage {
    @Override
    public void onViewCreated(View v, Bundle savedIS) {
        super.onViewCreated(v, savedIS);
        // Must follow super.onViewCreated(), which sets up the views that the email text view and
        // bodyContainer come from.
        updateEmailLayoutOrientation();
    }

    // Stacks the resend/correct links vertically once the e-mail text wraps
    private void updateEmailLayoutOrientation() {
        // Posted to the view so it runs after layout; before layout the line count is not yet
        // known.
        getEmailTextView().post(new Runnable() {
            @Override
            public void run() {
                if (hasMultipleEmailLines()) {
                    LinearLayout layout = (LinearLayout) bodyContainer.findViewById(R.id.resend_or_correct_email_layout);
                    // The orientation is only ever changed to vertical and never set back to
                    // horizontal.
                    layout.setOrientation(LinearLayout.VERTICAL);
                }
            }
        });
    }

    /**
     * True only for two or more lines; an email that fits on one line keeps the original layout.
     */
    private boolean hasMultipleEmailLines() {
        return getEmailLineCount() > 1;
    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - local user update verification";
    }

    @Override
    public String getHelpText() {
        return ConfigurationStatusFragment.class.getCanonicalName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.body_user_account_verification_code;
    }

    @Override
    protected int getCodeInputId() {
        return R.id.verificationCode;
    }

    @Override
    public int getResendTextId() {
        return R.id.resendEmail;
    }

    @Override
    public int getChangeEmailTextId() {
        return R.id.correctData;
    }

    @Override
    public int getSubmitButtonId() {
        return R.id.nextButton;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.wizard_bg_1;
    }
}
