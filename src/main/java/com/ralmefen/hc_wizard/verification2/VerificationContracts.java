/*
 * Declares the verification screen contract, with displays for login, email and code or resend
 * errors.
 */
package com.ralmefen.hc_wizard.verification2;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class VerificationContracts {
    public interface VerificationScreen extends WizardView {
        void showLogin(String login);

        void showEmail(String email);

        void showWrongCodeError();

        void showEmptyCodeError();

        void showResendError();
    }

    public interface VerificationView<M> extends ViewBinder<M> {
    }
}
