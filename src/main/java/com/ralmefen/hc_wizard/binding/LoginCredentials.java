package com.ralmefen.hc_wizard.binding;

/**
 * RALMEFEN ID login data carried through the wizard: the account e-mail and, once known, its
 * password. Saved as JSON by Prefs, so it keeps plain fields.
 */
public class LoginCredentials {
    private String email;
    private String password;

    public LoginCredentials(String email) {
        this(email, null);
    }

    public LoginCredentials(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LoginCredentials)) {
            return false;
        }
        LoginCredentials that = (LoginCredentials) other;
        return same(email, that.email) && same(password, that.password);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return 31 * (email == null ? 0 : email.hashCode()) + (password == null ? 0 : password.hashCode());
    }
}
