/*
 * Wraps one token string, read through getToken, for a request that yields a String.
 */
package com.ralmefen.ralmefen_id.communication.auth.request;

import com.ralmefen.command.Request2;

public class TokenRequest implements Request2<String> {
    private String token;

    public TokenRequest(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
