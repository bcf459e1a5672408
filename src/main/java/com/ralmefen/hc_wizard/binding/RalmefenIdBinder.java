/*
 * Implements the wizard's login contract by turning each request into an asynchronous call on the
 * user API, the shared API service or the cloud node, and mapping the result onto the caller's
 * callback methods. Several flows are chains. showRalmefenIdLogin first loads the current terms
 * version, then checks the cloud login's email and compares the accepted terms. connectHc
 * refreshes the cloud token and loads the remote HC list; only for an HC not yet listed does it
 * fetch a binding string and, if the AutoBind preference allows, send it. The two providers passed
 * to the constructor are the only state kept.
 */
package com.ralmefen.hc_wizard.binding;

import com.ralmefen.backend.api.RemoteHcLoader;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager.EventAction;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager.EventCategory;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.HeaderException;
import com.ralmefen.command.listeners.UnauthorizedException;
import com.ralmefen.dispatch.actions.SimpleResultAction;
import com.ralmefen.dispatch.actions.StringQueryAction;
import com.ralmefen.dispatch.actions.TextAction;
import com.ralmefen.dispatch.actions.ValueResultAction;
import com.ralmefen.dispatch.actions.NoopValueAction;
import com.ralmefen.dispatch.results.RemoteHc;
import com.ralmefen.dispatch.results.TermsAndLinkStatus;
import com.ralmefen.dispatch.results.UsernameMatchInfo;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.ralmefen_id.communication.account.UserEmailVerification;
import com.ralmefen.ralmefen_id.communication.account.VersionInfo;
import com.ralmefen.ralmefen_id.communication.user.UserApi;
import com.ralmefen.logging.Logger;

import java.util.List;
import java.util.Set;

public class RalmefenIdBinder implements HcLoginContract {

    /**
     * Performs the email checks and loads the terms-of-service version for both the login path and
     * the terms-check path.
     */
    private final UserApi loginApi;
    /**
     * Supplies the current cloud node: its login is the email checked in showRalmefenIdLogin, it
     * is the target of executeSafely in checkRemoteAccessCallback, and notifyDone logs it out.
     */
    private final CloudNodeProvider cloudNode;

    public RalmefenIdBinder(UserApi loginApi, CloudNodeProvider cloudNode) {
        this.loginApi = loginApi;
        this.cloudNode = cloudNode;
    }

    @Override
    public void loginRalmefenIdAccount(String email, AccountLoginCallback callback) {
        sendRalmefenIdLogin(email, callback);
    }

    /**
     * Maps the email check onto four outcomes. A verified email gives onLoginMessage and an
     * unverified one gives onAccountFound, both with the returned id; an UnauthorizedException
     * gives onLoggedIn, and any other ApiException counts as no account found.
     */
    private void sendRalmefenIdLogin(String email, final AccountLoginCallback callback) {
        loginApi.checkEmail(email, new ResponseCallback<UserEmailVerification, ApiException>() {
            @Override
            public void onSuccess(UserEmailVerification userEmailVerification) {
                if (userEmailVerification.isVerified()) {
                    callback.onLoginMessage(userEmailVerification.getId());
                } else {
                    callback.onAccountFound(userEmailVerification.getId());
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                if (apiException instanceof UnauthorizedException) {
                    callback.onLoggedIn();
                } else {
                    callback.onNoAccountFound();
                }
            }
        });
    }

    @Override
    public void showHcLoginState(final HcLoginStateCallback callback) {
        // Only a successful response whose Ralmefen ID link flag is true counts as success. An
        // unlinked status reports onFailure, and an API error is logged and cancels.
        ServiceLocator.getInstance().getApiService().sendWithCallback(new SimpleResultAction(), new ResponseCallback<TermsAndLinkStatus, ApiException>() {
            @Override
            public void onFailure(ApiException apiException) {
                Logger.logWizard("WIZARD_ERROR checkRemoteAccessBinding " + apiException);
                callback.onCancel();
            }

            @Override
            public void onSuccess(TermsAndLinkStatus termsAndLinkStatus) {
                Logger.logWizard("binding success checkRemoteAccessBinding " + termsAndLinkStatus);
                if (termsAndLinkStatus.getRalmefenIdLinked()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    @Override
    public void checkEmailAccountCallback(String email, final EmailAccountCallback callback) {
        // No match, a single match (passing its username) and several matches go to three separate
        // callbacks. Any API failure is reported as an email error rather than as no account.
        ServiceLocator.getInstance().getApiService().sendWithCallback(new ValueResultAction(email), new ResponseCallback<UsernameMatchInfo, ApiException>() {
            @Override
            public void onSuccess(UsernameMatchInfo usernameMatchInfo) {
                // The early return keeps the no-match case from also reaching the single-or-many
                // branch below.
                if (usernameMatchInfo.hasNoMatch()) {
                    callback.onNoAccount();
                    return;
                }

                if (usernameMatchInfo.hasSingleMatch()) {
                    callback.onSingleAccount(usernameMatchInfo.getUname());
                } else {
                    callback.onManyAccounts();
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                callback.onEmailError();
            }
        });
    }

    @Override
    public void checkRemoteAccessCallback(String login, final RemoteAccessCallback callback) {
        Logger.logWizard("createFakeRAAccount");
        // Runs through executeSafely against the current cloud node and records a success or fail
        // analytics event before granting or denying access.
        ServiceLocator.getInstance().getApiService().executeSafely(new NoopValueAction(login), cloudNode.getCloudNode(), new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String result) {
                AnalyticsManager.getInstance().trackEventNow(EventCategory.RALMEFEN_ID, EventAction.CREATE_FAKE_RA_ACCOUNT, "success");
                callback.onAccessGranted();
            }

            @Override
            public void onFailure(ApiException error) {
                AnalyticsManager.getInstance().trackEventNow(EventCategory.RALMEFEN_ID, EventAction.CREATE_FAKE_RA_ACCOUNT, "fail");
                callback.onAccessDenied();
            }
        });
    }

    @Override
    public void showRalmefenIdLogin(final RalmefenIdCallback callback) {
        fetchCloudLoginInfo(callback);
    }

    /**
     * The terms version is loaded first because verifyUserInfo needs it to judge the accepted
     * terms; a failure at that step skips the email check and goes straight to onAccountError.
     */
    private void fetchCloudLoginInfo(final RalmefenIdCallback callback) {
            showAccountCallback(new AccountCallback() {
                @Override
                public void onAccountLoaded(VersionInfo versionInfo) {
                    // The email checked is the cloud node's own login, not one passed in by the
                    // caller.
                    verifyUserInfo(cloudNode.getCloudNode().getCloudLogin(), versionInfo, callback);
                }

                @Override
                public void onAccountLoadError(ApiException error) {
                    callback.onAccountError(error);
                }
            });

    }

    @Override
    public void showAccountCallback(final AccountCallback callback) {
        requestUserInfo(callback);
    }

    /**
     * Loads the terms-of-service VersionInfo and passes it, or the error, straight through to the
     * account callback.
     */
    private void requestUserInfo(final AccountCallback callback) {
        loginApi.getTermsOfService(new ResponseCallback<VersionInfo, ApiException>() {
            @Override
            public void onSuccess(VersionInfo versionInfo) {
                callback.onAccountLoaded(versionInfo);
            }

            @Override
            public void onFailure(ApiException error) {
                callback.onAccountLoadError(error);
            }
        });
    }

    /**
     * On success, the set of accepted terms decides the outcome. On failure, a HeaderException
     * first delivers its token through onEmailResolved, and then onAccountError runs for every
     * error, so a header error reaches both callbacks.
     */
    private void verifyUserInfo(String email, final VersionInfo info, final RalmefenIdCallback callback) {
        loginApi.checkEmail(email, new ResponseCallback<UserEmailVerification, ApiException>() {
            @Override
            public void onSuccess(UserEmailVerification response) {
                BaseApplication.logCustom("TOS", "getAndCheckUserInfo onSuccess : " + response);
                checkLoginAllowed(response.getTosAccepted(), info, callback);
            }

            @Override
            public void onFailure(ApiException error) {
                BaseApplication.logCustom("TOS", "getAndCheckUserInfo onFailure : " + error);

                if(error instanceof HeaderException){
                    callback.onEmailResolved(((HeaderException) error).getToken());
                }

                callback.onAccountError(error);
            }
        });
    }

    // Bound only when the accepted terms include the current terms version
    private void checkLoginAllowed(Set<String> tosVersions, VersionInfo info,
                                   RalmefenIdCallback callback) {
        // For example, accepted versions {"1.0"} with a current version of "2.0" do not match, so
        // the caller gets onEmailResolved("2.0") instead of onAccountBound.
        if (tosVersions.contains(info.getCurrentVersion())) {
            callback.onAccountBound();
        } else  {
            callback.onEmailResolved(info.getCurrentVersion());
        }
    }

    @Override
    public void notifyDone() {
        // Ends the wizard's use of the cloud session by logging the provider's current cloud node
        // out.
        cloudNode.getCloudNode().logOut();
    }

    @Override
    public void connectHc(final HcSystem system, final HcConnectCallback callback) {
        // Reads the cloud node from the ServiceLocator's provider rather than the injected field.
        // The token is refreshed before the HC list is loaded; if the refresh fails, the chain
        // stops and no list or binding request is sent.
        ServiceLocator.getInstance().getCloudNodeProvider().getCloudNode().updateToken(new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String token) {
                checkRemoteHcs(system, callback);
            }

            @Override
            public void onFailure(ApiException error) {
                callback.onConnectFailed(error);
                Logger.logWizard("checkHcSystemBindingAndBindUsingAccessToken failure while updating access token");
            }
        });
    }

    /**
     * Loads the HCs already reachable remotely. The binding step runs only when the wizard's HC is
     * missing from that list; otherwise the HC counts as connected at once.
     */
    private void checkRemoteHcs(final HcSystem system, final HcConnectCallback callback) {
        RemoteHcLoader loader = new RemoteHcLoader();
        loader.loadRemoteHcs(new ResponseCallback<List<RemoteHc>, ApiException>() {
            @Override
            public void onSuccess(List<RemoteHc> result) {
                if (isNotYetBound(result, system)) {
                    handleHcBinding(callback);
                } else {
                    callback.onConnected();
                }
            }

            @Override
            public void onFailure(ApiException error) {
                callback.onConnectFailed(error);
            }
        });
    }

    /**
     * Linear scan by HC serial. With remote serials A and B and a system serial C, nothing matches
     * and the method returns true; an empty list also returns true.
     */
    private boolean isNotYetBound(List<RemoteHc> hcList, HcSystem system) {
        for(RemoteHc hc : hcList) {
            if(hc.getHcSerial().equals(system.getHcSerial())){
                return false;
            }
        }
        return true;
    }

    private void handleHcBinding(final HcConnectCallback callback) {
        Logger.logWizard("handleHcBinding");
        // The string returned here is passed unchanged to the binding request if auto-binding is
        // on.
        ServiceLocator.getInstance().getApiService().sendWithCallback(new StringQueryAction(), new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String result) {
                bindIfAutoBindEnabled(result, callback);
            }

            @Override
            public void onFailure(ApiException error) {
                Logger.logWizard("handleHcBinding onFailure " + error);
                callback.onConnectFailed(error);
            }
        });
    }

    private void bindIfAutoBindEnabled(String result, HcConnectCallback callback) {
        Logger.logWizard("handleHcBinding onSuccess");

        // True is passed as the default, so binding proceeds unless the preference holds false;
        // with false, the flow ends as connected without any binding request.
        Boolean autoBind = ServiceLocator.getInstance().getPrefs().getBoolean2("AutoBind", true);
        if(autoBind) {
            sendBindingRequest(result, callback);
        } else {
            Logger.logWizard("handleHcBinding not binding, checkbox not selected");
            callback.onConnected();
        }
    }

    private void sendBindingRequest(String result, final HcConnectCallback callback) {
        Logger.logWizard("sendBindingRequest");
        // Sends the fetched string as the binding request, records a success or fail analytics
        // event, then reports connected or a connect failure.
        ServiceLocator.getInstance().getApiService().sendWithCallback(new TextAction(result), new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String result) {
                AnalyticsManager.getInstance().trackEventNow(EventCategory.RALMEFEN_ID, EventAction.BINDING_HC_TO_RA, "success");
                Logger.logWizard("sendBindingRequest onSuccess " + result);
                callback.onConnected();
            }

            @Override
            public void onFailure(ApiException error) {
                AnalyticsManager.getInstance().trackEventNow(EventCategory.RALMEFEN_ID, EventAction.BINDING_HC_TO_RA, "fail");
                Logger.logWizard("sendBindingRequest onFailure " + error);
                callback.onConnectFailed(error);
            }
        });
    }
}
