/*
 * Drives the account-binding step of the setup wizard and routes the user on by named item, router
 * setting or by finishing the subflow. checkRemoteAccount starts a chain: a login state check,
 * then on failure an email account lookup, then on no account a remote access check. Success at
 * any of these leads to handleBoundAccount, which loads remote home centers, runs the finder, or
 * tries an automatic login. Each outcome of that chain hides the view's loading dialog. All steps
 * read and write the shared WizardState and preferences from ServiceLocator. loginWithCredentials
 * and bindAccountToHc are separate entry points that call UserApi directly.
 */
package com.ralmefen.hc_wizard.binding;

import android.text.TextUtils;

import com.ralmefen.backend.api.ApiRequest;
import com.ralmefen.backend.api.RemoteHcLoader;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.ClientException;
import com.ralmefen.dispatch.results.RemoteHc;
import com.ralmefen.ralmefen_id.communication.TokenParser;
import com.ralmefen.ralmefen_id.communication.user.UserApi;
import com.ralmefen.finder.FoundHc;
import com.ralmefen.hc_wizard.AuthForbiddenException;
import com.ralmefen.hc_wizard.HcAutoConnector;
import com.ralmefen.hc_wizard.HcConnector;
import com.ralmefen.hc_wizard.WizardView;
import com.ralmefen.hc_wizard.resetpassword.ResetPasswordModel;
import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.hc_wizard.router2.DefaultRouterSetting;
import com.ralmefen.hc_wizard.router2.LocalRouterSetting;
import com.ralmefen.logging.Logger;
import com.ralmefen.wireframe.SimpleNamedItem;
import com.ralmefen.wireframe.SubflowFragment;

import java.util.List;

public class HcLoginController {
    /**
     * Shared wizard state: verification code, email, serial number, busy and cloud-ready flags,
     * plus the flow controller and wizard helper that the checks go through.
     */
    private WizardState stateStore;
    /**
     * Receives every navigation decision: setNamedItem, setEditable or finishSubflow.
     */
    private SubflowFragment wizardCallbacks;

    private HcLoginView view;
    private final HcAutoConnector autoconnector;
    private UserApi ralmefenIdSession;

    private HcLoginView getView() {
        return view;
    }

    public HcLoginController(WizardState stateStore, HcLoginView view,
                             SubflowFragment wizardCallbacks, HcAutoConnector autoconnector, UserApi ralmefenIdSession) {
        this.stateStore = stateStore;
        this.view = view;
        this.wizardCallbacks = wizardCallbacks;
        this.autoconnector = autoconnector;
        this.ralmefenIdSession = ralmefenIdSession;
    }


    /**
     * A non-empty verification code in the state wins over the stored refresh token. A code gives
     * grant PASSWORD, only a token gives REFRESH_TOKEN, and neither fails at once with a
     * ClientException without calling the API.
     */
    public void loginWithCredentials(ResponseCallback<String, ApiException> responseCallback) {
        // Read even when the password is used, because resolveEmail needs the token to fill in a
        // missing email.
        String ralmefenIdRefreshToken = ServiceLocator.getInstance().getCloudNodeProvider().getCloudNode().getRefreshToken();

        String ralmefenIdPassword = stateStore.getVerificationCode();

        String grantType = null;
        String value = null;

        if (!TextUtils.isEmpty(ralmefenIdPassword)) {
            BaseApplication.logCustom("TOS", "ralmefenIdPassword provided");
            grantType = "PASSWORD";
            value = ralmefenIdPassword;
        } else if (!TextUtils.isEmpty(ralmefenIdRefreshToken)) {
            BaseApplication.logCustom("TOS", "refreshToken provided");
            grantType = "REFRESH_TOKEN";
            value = ralmefenIdRefreshToken;
        }

        if (value == null) {
            responseCallback.onFailure(new ClientException("refresh_token or password is needed!"));
        } else {
            ralmefenIdSession.acceptTermsOfService(
                    resolveEmail(ralmefenIdRefreshToken),
                    stateStore.getHcSerialNumber(),
                    grantType,
                    value,
                    responseCallback);
        }
    }

    // Falls back to the email read from the refresh token when no email is stored
    private String resolveEmail(String ralmefenIdRefreshToken) {
        String accountEmail = stateStore.getEmail();
        // With an empty stored email and no refresh token, the empty stored value is returned
        // unchanged. The token is parsed only in the refresh-token-only case.
        return isRefreshTokenOnly(accountEmail, ralmefenIdRefreshToken) ? new TokenParser().parse(ralmefenIdRefreshToken).getUserName() : accountEmail;
    }

    private boolean isRefreshTokenOnly(String accountEmail, String refreshToken) {
        return TextUtils.isEmpty(accountEmail) && !TextUtils.isEmpty(refreshToken);
    }

    /**
     * Logs in with the given email and password. On success it turns off the show-Fid preference,
     * tracks an account change, saves the credentials and calls back. On failure it only forwards
     * the error and saves nothing.
     */
    public void bindAccountToHc(final LoginCredentials credentials, final ResetPasswordModel.ResetPasswordCallback callback) {
        ralmefenIdSession.login(credentials.getEmail(), credentials.getPassword(), new ResponseCallback<String, ApiException>() {
            @Override
            public void onFailure(ApiException reason) {
                handleError(reason);
            }

            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            public void handleSuccess(String result) {
                ServiceLocator.getInstance().getPrefs().setShowFid(false);

                //warn if different account
                warnIfAccountChanged(credentials);
                // Must run after warnIfAccountChanged: saving first would make the stored
                // credentials equal the new ones, and the change would never be tracked.
                saveRalmefenIdAccount(credentials);

                callback.onSuccess();
            }

            public void handleError(ApiException error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Entry point of the check chain; the result only shows up through the view and
     * wizardCallbacks.
     */
    public void checkRemoteAccount(final String accountEmail) {
        Logger.logApiRalmefenId("checkRAAccountToHc");
        stateStore.getFlowController().showHcLoginState(new HcLoginContract.HcLoginStateCallback() {
            @Override
            public void onSuccess() {
                handleBoundAccount();
            }

            @Override
            public void onFailure() {
                checkEmailAccounts(accountEmail);
            }

            @Override
            public void onCancel() {
                getView().hideLoadingDialog();
                Logger.logWizard("checkRAAccount onFailure");
                getView().showRaAccountMissing();
            }
        });
    }

    private void checkEmailAccounts(final String accountEmail) {
        stateStore.getFlowController().checkEmailAccountCallback(accountEmail, new HcLoginContract.EmailAccountCallback() {

            @Override
            public void onNoAccount() {
                handleEmailNotInRemote(accountEmail);
            }

            // This parameter hides the outer accountEmail, so the stored credentials use the email
            // the lookup returned.
            @Override
            public void onSingleAccount(String accountEmail) {
                Logger.logWizard("Ralmefen ID emailHasOneAccountConnected");
                getView().hideLoadingDialog();
                // Keeps only the email, with no password, for the next screen of the flow.
                stateStore.setVerificationData(new LoginCredentials(accountEmail));

                wizardCallbacks.setNamedItem(
                        new SimpleNamedItem("LOGGED_TO_RALMEFEN_ID_AND_ACCOUNT_NOT_BINDED"));
            }

            @Override
            public void onManyAccounts() {
                Logger.logWizard("Ralmefen ID emailHasManyAccountsConnected");
                getView().hideLoadingDialog();
                // Goes to the same screen as the single-account case but stores no credentials.
                wizardCallbacks.setNamedItem(
                        new SimpleNamedItem("LOGGED_TO_RALMEFEN_ID_AND_ACCOUNT_NOT_BINDED"));
            }

            @Override
            public void onEmailError() {
                getView().hideLoadingDialog();
                getView().showConnectError();
            }
        });
    }

    /**
     * No account under this email, so remote access is checked as a last resort. A grant is
     * treated exactly like an already bound account.
     */
    private void handleEmailNotInRemote(final String accountEmail) {
        Logger.logWizard("Ralmefen ID emailNotInRemoteAccess");
        stateStore.getFlowController().checkRemoteAccessCallback(accountEmail, new HcLoginContract.RemoteAccessCallback() {
            @Override
            public void onAccessGranted() {
                handleBoundAccount();
            }

            @Override
            public void onAccessDenied() {
                getView().hideLoadingDialog();
                getView().showRaAccountMissing();
            }
        });
    }

    /**
     * Three routes: a busy state reloads the remote list and opens the default router settings.
     * Otherwise a cloud-ready state searches with the finder, and any other state tries to log in
     * to the current home center.
     */
    private void handleBoundAccount() {
        if (stateStore.isBusy()) {
                loadRemoteHcs(new LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        getView().hideLoadingDialog();
                        wizardCallbacks.setEditable(new DefaultRouterSetting());
                    }

                    @Override
                    public void onLoginFailure() {
                        getView().hideLoadingDialog();
                        getView().showRaAccountMissing();
                    }
                });
        } else {
            Logger.logApiRalmefenId("RODO: handleBindedAccount is first start? " + stateStore.isCloudReady());
            if (stateStore.isCloudReady()) {
                useFinderAndConnect();
            } else {
                tryLoginToHc();
            }
        }
    }

    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginFailure();
    }

    /**
     * Turns the remote-list API result into LoginCallback success or failure. The returned list
     * itself is not used here.
     */
    public void loadRemoteHcs(final LoginCallback callback) {
        new RemoteHcLoader().loadRemoteHcs(new ResponseCallback<List<RemoteHc>, ApiException>() {
            @Override
            public void onFailure(ApiException reason) {
                handleRemoteHcsError(reason);
            }

            @Override
            public void onSuccess(List<RemoteHc> result) {
                handleRemoteHcs(result);
            }

            public void handleRemoteHcs(List<RemoteHc> result) {
                callback.onLoginSuccess();
            }

            public void handleRemoteHcsError(ApiException error) {
                callback.onLoginFailure();
            }
        });
    }

    /**
     * A failure to load the remote list ends the subflow without showing an error.
     */
    private void tryLoginToHc() {
        Logger.logApiRalmefenId("tryLoginToHc");

        loadRemoteHcs(new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                Logger.logApiRalmefenId("tryLoginToHc onSuccess");
                // A system that is not in remote access is logged in to directly. One that is goes
                // through handleHcInRemote, which checks which remote access it belongs to.
                if (ConnectionManager.getCurrentSystem().isInRemote()) {
                    handleHcInRemote();
                } else {
                    loginUserToHc();
                }
            }

            @Override
            public void onLoginFailure() {
                Logger.logApiRalmefenId("tryLoginToHc onFailure");
                getView().hideLoadingDialog();
                wizardCallbacks.finishSubflow();
            }
        });
    }

    private void handleHcInRemote() {
        Logger.logApiRalmefenId("handleHcInRemote");

        // A system in a different remote access gets the local router settings instead of a login
        // attempt.
        if (ConnectionManager.getCurrentSystem().isInCurrentRemoteAccess()) {
                Logger.logApiRalmefenId("loginUserToHc");
                loginUserToHc();
        } else {
            Logger.logApiRalmefenId("handleHcInRemote else, HC not in this remote!");
            getView().hideLoadingDialog();
            wizardCallbacks.setEditable(new LocalRouterSetting());
        }
    }

    /**
     * Autoconnects to ConnectionManager's current system. Success ends the subflow, while failure
     * shows a connect error and leaves the wizard on this step.
     */
    private void loginUserToHc() {
        Logger.logApiRalmefenId("loginUserToHc");

        autoconnectToHc(ConnectionManager.getCurrentSystem(), new ResetPasswordModel.ResetPasswordStateListener() {
            @Override
            public void onSuccess() {
                Logger.logApiRalmefenId("loginUserToHc success");
                getView().hideLoadingDialog();
                wizardCallbacks.finishSubflow();
            }

            @Override
            public void onFailure() {
                getView().hideLoadingDialog();
                Logger.logWizard("loginUserToHc onFailure");
                getView().showConnectError();
            }
        });
    }

    private void useFinderAndConnect() {
        Logger.logApiRalmefenId("use finder and connect");
        // One HC found routes to "SINGLE_HC_FOUND", a ready system ends the subflow, and multiple
        // HCs route to "LOGGED_TO_RALMEFEN_ID_AND_ACCOUNT_BINDED".
        stateStore.getWizardHelper().searchAndConnect(stateStore.isEmailVerified(), new HcConnector.HcSearchCallback() {
            @Override
            public void onHcFound(FoundHc hc) {
                getView().hideLoadingDialog();
                stateStore.loadHcSystem(hc);
                wizardCallbacks.setNamedItem(new SimpleNamedItem("SINGLE_HC_FOUND"));
            }

            @Override
            public void onSystemReady(HcSystem hcSystem) {
                getView().hideLoadingDialog();
                wizardCallbacks.finishSubflow();
            }

            @Override
            public void onMultipleHcs() {
                getView().hideLoadingDialog();
                wizardCallbacks.setNamedItem(new SimpleNamedItem("LOGGED_TO_RALMEFEN_ID_AND_ACCOUNT_BINDED"));
            }

            @Override
            public void onHcError(Exception error, FoundHc hc) {
                getView().hideLoadingDialog();

                // The found home center is loaded into the state even on error, before
                // handleBindingError picks the route.
                stateStore.loadHcSystem(hc);

                handleBindingError(error);
            }
        });
    }

    /**
     * Only an AuthForbiddenException while the cloud is ready records BINDING_ERROR and opens that
     * screen. Any other error, or a state that is not cloud ready, ends the subflow quietly.
     * isCloudReady is read again at error time.
     */
    private void handleBindingError(Exception error) {
        if (stateStore.isCloudReady() && error instanceof AuthForbiddenException) {
            stateStore.setError(WizardState.ErrorType.BINDING_ERROR);
            wizardCallbacks.setNamedItem(new SimpleNamedItem("BINDING_ERROR"));
        } else {
            wizardCallbacks.finishSubflow();
        }
    }

    /**
     * Adapts the autoconnector's ResponseCallback to the listener. Both the ApiRequest result and
     * the exception are dropped.
     */
    public void autoconnectToHc(final HcSystem hcSystem, final ResetPasswordModel.ResetPasswordStateListener listener) {
        autoconnector.autoconnect(hcSystem, new ResponseCallback<ApiRequest, ApiException>() {
            @Override
            public void onFailure(ApiException reason) {
                handleAutoconnectError(reason);
            }

            @Override
            public void onSuccess(ApiRequest result) {
                handleAutoconnectSuccess(result);
            }

            public void handleAutoconnectSuccess(ApiRequest result) {
                listener.onSuccess();
            }

            public void handleAutoconnectError(ApiException error) {
                listener.onFailure();
            }
        });
    }

    private void warnIfAccountChanged(LoginCredentials credentials) {
        LoginCredentials oldCredentials = ServiceLocator.getInstance().getPrefs().getRalmefenIdCredentials();

        // Nothing is tracked on the first login, when no credentials are stored yet, or when the
        // new credentials are equal to the stored ones.
        if (oldCredentials != null && ! oldCredentials.equals(credentials)) {
            AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.RALMEFEN_ID, AnalyticsManager.EventAction.RALMEFEN_ID_ACCOUNT_CHANGED_FROM_SETTINGS, "");
        }
    }

    private void saveRalmefenIdAccount(final LoginCredentials credentials) {
        ServiceLocator.getInstance().getPrefs().setRalmefenIdLogin(credentials);
    }

    /**
     * This class only calls showRaAccountMissing, showConnectError and the inherited
     * hideLoadingDialog.
     */
    public interface HcLoginView extends WizardView {
        void showRaAccountMissing();

        void showHcNotFound();

        void showHcLoginError();

        void showLoginPrompt();

        void showConnectError();
    }
}
