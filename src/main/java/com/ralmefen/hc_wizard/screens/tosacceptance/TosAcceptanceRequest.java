/*
 * Serves as the acceptance presenter's model. It holds the cloud collaborators injected into the
 * fragment, records in prefs that the terms were shown, and performs account registration.
 * register builds a new UserApi from the login and cloud providers and sends the device language
 * together with the given values. On success it clears the e-mail-verified setting and then
 * reports the new user id; on failure it calls the callback without the error.
 */
package com.ralmefen.hc_wizard.screens.tosacceptance;

import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.ralmefen_id.communication.auth.CloudAuthExecutor;
import com.ralmefen.ralmefen_id.communication.account.UserInfo;
import com.ralmefen.ralmefen_id.communication.user.UserApi;
import com.ralmefen.hc_wizard.HcAutoConnector;

public class TosAcceptanceRequest {
    private CloudNodeProvider ralmefenIdCommunicator;
    /**
     * Prefs come from the service locator when the object is built, rather than through the
     * constructor like the other collaborators.
     */
    private Prefs settingsStore = ServiceLocator.getInstance().getPrefs();
    private HcAutoConnector formProvider;
    private UserApi tokenStore;
    private CloudAuthExecutor loginCommunicator;

    public TosAcceptanceRequest(CloudNodeProvider ralmefenIdCommunicator, CloudAuthExecutor loginCommunicator, HcAutoConnector formProvider,
                                UserApi tokenStore) {
        this.ralmefenIdCommunicator = ralmefenIdCommunicator;
        this.loginCommunicator = loginCommunicator;
        this.formProvider = formProvider;
        this.tokenStore = tokenStore;
    }

    public UserApi getTokenStore() {
        return tokenStore;
    }

    /**
     * The language code comes from the service locator's locale info, and the call uses a freshly
     * built UserApi, not the stored tokenStore.
     */
    public void register(String password, String verifyCode, String temporaryRalmefenId, String email, TosAcceptanceRequestCallback callback) {
        UserApi userApi = new UserApi(this.loginCommunicator, this.ralmefenIdCommunicator);
        userApi.register(password, verifyCode, temporaryRalmefenId, ServiceLocator.getInstance().getLocaleInfo().getLanguageCode(), email,
                new ResponseCallback<UserInfo, ApiException>() {
            @Override
            public void onSuccess(UserInfo result) {
                handleRegistered(result);
            }

            @Override
            public void onFailure(ApiException error) {
                handleRegisterFailure(error);
            }

            public void handleRegistered(UserInfo userResponse) {
                // Clearing the verified flag before the callback means code run from onRegistered
                // already sees it as false.
                ServiceLocator.getInstance().getRalmefenIdSettings().setEmailVerified(false);

                String ralmefenId = userResponse.getUserId();

                callback.onRegistered(ralmefenId);
            }

            public void handleRegisterFailure(ApiException apiException) {
                callback.onRegisterError();
            }
        });
    }

    public HcAutoConnector getFormProvider() {
        return formProvider;
    }

    public void markPolicyAccepted() {
        settingsStore.setTosShown(true);
    }

    public interface TosAcceptanceRequestCallback {
        void onRegisterError();

        void onRegistered(String ralmefenIdAccount);
    }

}
