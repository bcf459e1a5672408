/*
 * Declares the operations a home center login flow offers: connecting to a system, checking the
 * login state, checking remote access and email accounts, and binding an identity account. Each
 * operation reports its outcome later through one of the nested callback interfaces, not through a
 * return value. HcLoginController calls showHcLoginState, checkEmailAccountCallback and
 * checkRemoteAccessCallback through the wizard's flow controller, which takes these callback
 * types.
 */
package com.ralmefen.hc_wizard.binding;

import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.ralmefen_id.communication.account.VersionInfo;

public interface HcLoginContract {

    void connectHc(HcSystem hcSystem, HcConnectCallback connectCallback);

    void showHcLoginState(HcLoginStateCallback loginStateCallback);

    void showRalmefenIdLogin(RalmefenIdCallback ralmefenIdCallback);

    void showAccountCallback(AccountCallback callback);

    void checkRemoteAccessCallback(String accountEmail, RemoteAccessCallback raCallback);

    void loginRalmefenIdAccount(String email, AccountLoginCallback accountLoginCallback);

    void checkEmailAccountCallback(String accountEmail, EmailAccountCallback hasAccountCallback);

    /**
     * In HcLoginController, onSuccess leads to the bound-account handling, onFailure to the email
     * account check, and onCancel to the missing-account message.
     */
    interface HcLoginStateCallback {
        void onSuccess();

        void onFailure();

        void onCancel();
    }

    interface HcConnectCallback {
        void onConnected();
        void onConnectFailed(Exception e);
    }

    /**
     * onSingleAccount carries the matched email. HcLoginController stores that email, not the one
     * it searched with.
     */
    interface EmailAccountCallback {
        void onNoAccount();
        void onSingleAccount(String email);
        void onManyAccounts();
        void onEmailError();
    }

    interface AccountLoginCallback {
        void onLoggedIn();
        void onAccountFound(String email);
        void onNoAccountFound();
        void onLoginMessage(String message);
    }

    interface RemoteAccessCallback {
        void onAccessGranted();
        void onAccessDenied();
    }

    interface RalmefenIdCallback {
        void onAccountBound();
        void onAccountError(ApiException error);
        void onEmailResolved(String email);
    }

    interface AccountCallback {
        void onAccountLoaded(VersionInfo versionInfo);
        void onAccountLoadError(ApiException error);
    }

    /**
     * Takes no callback, unlike the other operations.
     */
    void notifyDone();
}
