/*
 * CredentialsProvider that hands out a fresh EmptyCredentials object on every getCredentials call.
 */
package com.ralmefen.j.auth;

import com.ralmefen.command.Credentials;
import com.ralmefen.command.CredentialsProvider;

public class DefaultCredentialsProvider implements CredentialsProvider {
    @Override
    public Credentials getCredentials() {
        return new EmptyCredentials();
    }
}
