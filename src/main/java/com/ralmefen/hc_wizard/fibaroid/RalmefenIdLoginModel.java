/*
 * Holds the entered email, checks its format, and reads and writes the wizard's login preferences
 * through ServiceLocator. setEmail must come before validateEmail. The presenter does exactly
 * this.
 */
package com.ralmefen.hc_wizard.fibaroid;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.commons.validation.EmailValidator;

public class RalmefenIdLoginModel {

    private String email;

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Reports the result through the callback on the same call, with no network access.
     */
    public void validateEmail(LoginCheckCallback callback) {
        EmailValidator emailValidator = new EmailValidator();
        boolean valid = emailValidator.isValid(email);
        if (valid) {
            callback.onValid();
        } else {
            callback.onInvalid();
        }
    }

    public void saveAutoBind(boolean autoBind) {
        // Writes the same "AutoBind" key that resetAutoBind sets to false.
        ServiceLocator.getInstance().getPrefs().putBoolean("AutoBind", Boolean.valueOf(autoBind));
    }

    public void clearSession() {
        ServiceLocator.getInstance().getPrefs().clearRalmefenIdLogin();
    }

    public boolean hasTooManyAttempts() {
        // True once the skip counter reaches 2. A count of 1 returns false, and 2 or more returns
        // true.
        return ServiceLocator.getInstance().getPrefs().getFidSkipCounter() >= 2;
    }

    public boolean invert(boolean busy) {
        return !busy;
    }

    public void resetAutoBind() {
        ServiceLocator.getInstance().getPrefs().putBoolean("AutoBind", false);
    }

    public interface LoginCheckCallback {
        void onValid();

        void onInvalid();
    }
}
