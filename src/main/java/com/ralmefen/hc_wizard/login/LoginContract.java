/*
 * Declares the local login screen contract: the presenter takes either a username and password or
 * an access token, and the view reports bad credentials or the token result.
 */
package com.ralmefen.hc_wizard.login;

import com.ralmefen.hc_wizard.ViewBinder;
import com.ralmefen.hc_wizard.WizardView;

public class LoginContract {
    public interface View extends WizardView {
        void showBadCredentials();

        void showTokenAccepted();

        void showTokenRejected();
    }

    public interface Presenter<M> extends ViewBinder<M> {
        void onLoginWithCredentials(String username, String password);

        void onLoginWithToken(String accessToken);
    }
}
