/*
 * Credentials implementation whose token, UUID, local user and local password getters all return
 * null, whatever the caller.
 */
package com.ralmefen.j.auth;

import com.ralmefen.command.Credentials;

public class EmptyCredentials implements Credentials {
    @Override
    public String getToken() {
        return null;
    }

    @Override
    public String getUuid() {
        return null;
    }

    @Override
    public String getLocalUser() {
        return null;
    }

    @Override
    public String getLocalPassword() {
        return null;
    }
}
