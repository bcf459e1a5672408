package com.ralmefen.commons.validation;

/**
 * Password checks of the controller account update form; same rules as PasswordValidator.
 */
public class PasswordValidator2 {
    private final PasswordValidator rules = new PasswordValidator();

    public boolean matches(String password, String repeatedPassword) {
        return rules.passwordsMatch(password, repeatedPassword);
    }

    public boolean isStrong(String password) {
        return rules.isValidPassword(password);
    }
}
