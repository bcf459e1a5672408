/*
 * Declares the view interfaces that the account status screen and its presenter must implement.
 */
package com.ralmefen.hc_wizard.accountstatus;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class AccountStatusContracts {
    public interface StatusScreen extends WizardView {
        void showMessage(String message);
    }

    public interface StatusView<M> extends ViewBinder<M> {
    }
}
