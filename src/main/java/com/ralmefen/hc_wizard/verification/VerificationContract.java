/*
 * Pairs the verification presenter, bound to a ResendCodeRequest model, with a view adding email
 * display and resend result messages.
 */
package com.ralmefen.hc_wizard.verification;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class VerificationContract {

    public interface Presenter extends ViewBinder<ResendCodeRequest> {
    }

    public interface View2 extends WizardView {
        void showResendError();
        void showEmail(String email);
        void showResendSuccess(String name);
    }
}
