/*
 * Declares the contracts for the account update screen, including one error or hint display per
 * validation and server outcome.
 */
package com.ralmefen.hc_wizard.accountupdate;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class AccountUpdateContracts {
    public interface AccountUpdateScreen extends WizardView {
        void showServerError();

        void showInvalidEmail();

        void showPasswordMismatch();

        void showWeakPassword();

        void showHint();
    }

    public interface AccountUpdateView<M> extends ViewBinder<M> {
    }
}
