/*
 * Source of the token, UUID, local user and password that request headers are built from.
 */
package com.ralmefen.command;

public interface Credentials {
    String getToken();

    String getUuid();

    String getLocalUser();

    String getLocalPassword();
}
