/*
 * Told when a cancelled cloud token update means the user must log in.
 */
package com.ralmefen.backend.api.connection;

public interface CredentialsListener {
    void onUserCredentialsNeeded();
}
