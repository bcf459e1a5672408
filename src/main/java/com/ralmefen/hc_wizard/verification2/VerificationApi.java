/*
 * Sends the two verification requests through the service locator's API service. It confirms a
 * code for a user id with ConfirmUserAction and asks for the email to be sent again with
 * IdRequestAction. Each call maps the raw response callback onto its own two-method callback,
 * dropping the PlaceholderResult and the ApiException. Any exception, including a rejected code,
 * is reported only as onFailure.
 */
package com.ralmefen.hc_wizard.verification2;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ConfirmUserAction;
import com.ralmefen.dispatch.actions.IdRequestAction;
import com.ralmefen.dispatch.results.PlaceholderResult;

public class VerificationApi {

    /**
     * The code is passed as given; emptiness is checked by the presenter before this is called.
     */
    public void submitVerificationCode(int id, final String code, final SubmitCallback callback) {
        ServiceLocator.getInstance().getApiService().sendWithCallback(new ConfirmUserAction(id, code), new ResponseCallback<PlaceholderResult, ApiException>() {
            @Override
            public void onSuccess(PlaceholderResult data) {
                handleSuccess(data);
            }

            @Override
            public void onFailure(ApiException error) {
                handleFailure(error);
            }

            public void handleSuccess(PlaceholderResult result) {
                callback.onSuccess();
            }

            public void handleFailure(ApiException error) {
                callback.onFailure();
            }
        });
    }

    /**
     * Only the user id is sent, and the request carries no email address.
     */
    public void resendVerificationEmail(int id, final ResendCallback callback) {
        ServiceLocator.getInstance().getApiService().sendWithCallback(new IdRequestAction(id), new ResponseCallback<PlaceholderResult, ApiException>() {
            @Override
            public void onSuccess(PlaceholderResult placeholderResult) {
                handleSuccess(placeholderResult);
            }

            @Override
            public void onFailure(ApiException error) {
                handleFailure(error);
            }

            public void handleSuccess(PlaceholderResult result) {
                callback.onSuccess();
            }

            public void handleFailure(ApiException error) {
                callback.onFailure();
            }
        });
    }

    /**
     * Separate from ResendCallback even though the two have the same shape, so each call has its
     * own callback type.
     */
    public interface SubmitCallback {
        void onSuccess();

        void onFailure();
    }

    public interface ResendCallback {
        void onSuccess();

        void onFailure();
    }
}
