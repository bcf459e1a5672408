/*
 * Sends a request to the user API for an email and turns the outcome into a resent or failed
 * signal on ResendCallback.
 */
package com.ralmefen.hc_wizard.verification;

import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.ralmefen_id.communication.auth.CloudAuthExecutor;
import com.ralmefen.ralmefen_id.communication.user.UserApi;

public class ResendCodeRequest {

    private CloudNodeProvider session;
    private CloudAuthExecutor cloudApi;

    public ResendCodeRequest(CloudNodeProvider cloudSession, CloudAuthExecutor cloudApi) {
        this.session = cloudSession;
        this.cloudApi = cloudApi;
    }

    public void requestResend(String userEmail, ResendCallback callback) {
        // A new UserApi is built per call from the stored executor and session.
        UserApi userApi = new UserApi(cloudApi, session);
        userApi.isUserVerified(userEmail, new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String s) {
                handleSuccess(s);
            }

            @Override
            public void onFailure(ApiException error) {
                handleFailure(error);
            }

            // The response text is ignored; any success counts as resent.
            public void handleSuccess(String s) {
                callback.onResent();
            }

            // The error itself is dropped; the callback only learns that the request failed.
            public void handleFailure(ApiException error) {
                callback.onResendFailed();
            }
        });
    }

    public interface ResendCallback {
        void onResent();

        void onResendFailed();
    }

}
