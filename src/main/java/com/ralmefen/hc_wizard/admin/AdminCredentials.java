/*
 * Holds an admin username and password set by the caller, and checks them with new
 * UsernameValidator and PasswordValidator instances on each call. The single result is reported
 * through AdminCheckCallback.
 */
package com.ralmefen.hc_wizard.admin;

import com.ralmefen.commons.validation.PasswordValidator;
import com.ralmefen.commons.validation.UsernameValidator;

public class AdminCredentials {
    private String username;
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Checks run in a fixed order, so a bad username is reported even when the password is also
     * bad, and each call reaches one callback method. Both setters must run first, or the
     * validators receive null.
     */
    public void validateCredentials(final AdminCheckCallback callback) {
        if (!isUsernameValid()) {
            callback.onUsernameInvalid();
        } else if (!isPasswordValid()) {
            callback.onPasswordInvalid();
        } else {
            callback.onCredentialsValid();
        }
    }

    private boolean isUsernameValid() {
        return new UsernameValidator().isValid(username);
    }

    private boolean isPasswordValid() {
        return new PasswordValidator().isValid(password);
    }

    /**
     * Package-private, so only code in this package, such as the admin presenter, can implement
     * it.
     */
    interface AdminCheckCallback {
        void onUsernameInvalid();

        void onPasswordInvalid();

        void onCredentialsValid();
    }
}
