/*
 * Checks a new password pair, but only after a read request sent through the shared API service
 * succeeds. The result reaches the caller through one of the four NewRalmefenIdCallback methods. A
 * failed request skips validation and reports onRequestFailed.
 */
package com.ralmefen.hc_wizard.binding.newfibaroid;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.commons.validation.PasswordValidator;
import com.ralmefen.dispatch.actions.StringReadAction;

public class NewRalmefenIdModel {

    public NewRalmefenIdModel() {
    }

    public void createAccount(final String password, final String confirmPassword, final NewRalmefenIdCallback callback) {
        // Created before the request so the anonymous callback can use it when the response
        // arrives.
        final PasswordValidator validator = new PasswordValidator();
        ServiceLocator.getInstance().getApiService().sendWithCallback(new StringReadAction(), new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String data) {
                onReadSuccess(data);
            }

            @Override
            public void onFailure(ApiException t) {
                onReadFailure(t);
            }

            public void onReadSuccess(String tos) {
                // The string that was read is ignored; the request only gates whether validation
                // runs.
                validateInput(validator, password, confirmPassword, callback);
            }

            public void onReadFailure(ApiException failure) {
                callback.onRequestFailed();
            }
        });
    }

    private void validateInput(PasswordValidator validator, String newPassword, String confirmPassword, NewRalmefenIdCallback callback) {
        // Matching is checked first, so "abc1" and "abc2" report a mismatch without the password
        // rules being applied; only a matching pair is tested by isValidPassword.
        if (validator.passwordsMatch(newPassword, confirmPassword)) {
            if (validator.isValidPassword(newPassword)) {
                callback.onPasswordValid();
            } else {
                callback.onInvalidPassword();
            }
        } else {
            callback.onPasswordsMismatch();
        }
    }

    /**
     * Outcomes of createAccount: three from validation and one for a failed request.
     */
    public interface NewRalmefenIdCallback {
        void onPasswordValid();

        void onInvalidPassword();

        void onPasswordsMismatch();

        void onRequestFailed();
    }
}
