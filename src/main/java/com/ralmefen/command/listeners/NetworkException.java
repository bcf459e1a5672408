/*
 * ApiException subtype that only passes its message to the base constructor.
 */
package com.ralmefen.command.listeners;

public class NetworkException extends ApiException {
    public NetworkException(String message) {
        super(message);
    }
}
