/*
 * Declares the admin login screen contract: the view shows a username or password error, and the
 * presenter receives the entered email and password.
 */
package com.ralmefen.hc_wizard.admin;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class AdminContract {
    public interface View extends WizardView {
        void showUsernameError();

        void showPasswordError();
    }

    public interface Presenter<M> extends ViewBinder<M> {
        void onAdminLogin(String email, String password);
    }
}
