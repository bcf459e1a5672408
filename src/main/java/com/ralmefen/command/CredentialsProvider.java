/*
 * Single-method source of the current Credentials object.
 */
package com.ralmefen.command;

public interface CredentialsProvider {
    Credentials getCredentials();
}
