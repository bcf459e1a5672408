/*
 * ApiException subtype whose constructor just forwards the message to the base class.
 */
package com.ralmefen.command.listeners;

public class AuthException extends ApiException {
    public AuthException(String message) {
        super(message);
    }
}
