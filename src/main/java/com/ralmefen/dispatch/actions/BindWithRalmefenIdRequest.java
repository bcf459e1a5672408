package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

/**
 * Binds the remote-access account with a Ralmefen ID on the cloud. LoginBody turns it into the
 * request body: an email, when given, is the login name, else the user name.
 */
public class BindWithRalmefenIdRequest implements Request2<String> {
    private String username;
    private String password;
    private String email;

    public BindWithRalmefenIdRequest(String username, String password, String email) {
        this.username = username;
        this.password = password;
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }
}
