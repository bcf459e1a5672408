/*
 * Models local login as two asynchronous requests. One is an autoconnect through the injected
 * HcAutoConnector; the other sends a ValueAction carrying an access token through the service
 * locator's API service. Each ResponseCallback is translated into the narrower AutoconnectCallback
 * or TokenLoginCallback, so presenters see only login outcomes and never ApiException types.
 */
package com.ralmefen.hc_wizard.login;

import com.ralmefen.backend.api.ApiRequest;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.ClientException;
import com.ralmefen.command.listeners.ValidationException;
import com.ralmefen.dispatch.actions.ValueAction;
import com.ralmefen.hc_wizard.HcAutoConnector;
import com.ralmefen.logging.Logger;

public class LoginFlow {
    /**
     * Set once in the constructor, and every connectToHomeCenter call goes through this instance.
     */
    private final HcAutoConnector autoConnector;

    public LoginFlow(HcAutoConnector autoConnector) {
        this.autoConnector = autoConnector;
    }

    public void connectToHomeCenter(HcSystem system, final AutoconnectCallback callback) {
        // The ApiRequest result is ignored, so any success counts as logged in.
        autoConnector.autoconnect(system, new ResponseCallback<ApiRequest, ApiException>() {
            @Override
            public void onSuccess(ApiRequest response) {
                callback.onLoggedIn();
            }

            @Override
            public void onFailure(ApiException error) {
                Logger.logWizard("login error: " + error);

                // Validation and client errors mean the entered credentials were wrong. Any other
                // error is reported as a connection problem.
                if ((error instanceof ValidationException) || (error instanceof ClientException)) {
                    callback.onBadCredentials();
                } else {
                    callback.onConnectionError();
                }
            }
        });
    }

    public void loginWithToken(String accessToken, HcSystem hcSystem, final TokenLoginCallback callback) {
        // Uses executeSafely with the HcSystem as target. Any failure, whatever its type, is
        // reported as a rejected token, and unlike the autoconnect path the error is not logged.
        ServiceLocator.getInstance().getApiService().executeSafely(new ValueAction(accessToken), hcSystem, new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String response) {
                callback.onTokenAccepted();
            }

            @Override
            public void onFailure(ApiException error) {
                callback.onTokenRejected();
            }
        });
    }

    public interface AutoconnectCallback {
        void onLoggedIn();

        void onBadCredentials();

        void onConnectionError();
    }

    public interface TokenLoginCallback {
        void onTokenAccepted();

        void onTokenRejected();
    }
}
