package com.ralmefen.ralmefen_id.communication.auth.request;

import com.ralmefen.command.Request2;

/**
 * Cloud account login with e-mail and password. CloudLoginHandler stores both on the node and
 * answers with the access token.
 */
public class CloudLoginRequest implements Request2<String> {
    private String login;
    private String password;

    public CloudLoginRequest(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }
}
